/*
 * Turns clicks from the minimized countdown's controls into countdown actions. Kinds 0 and 1 call
 * performAction(2) on the dispatcher. Kinds 2 to 4, and every other value, step a second or an
 * index backward or forward using the view tag that RepeatTouchListener writes: tag 1 sends the
 * update-notification service action, and any other tag sends the step action. The listener is
 * read from the countdown view on each click, so one set after construction is still used.
 */
package app.ui;

import android.view.View;

import com.lannevo.complextimer.ActCountdown;
import com.lannevo.complextimer.customviews.MinimizedCountdown;

import app.timer.ActionDispatcher;
import app.timer.Session;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for the minimized countdown, with kind picking the action. Every branch
 * does nothing when no CountdownActionsListener is set, and throws ClassCastException if the one
 * set is not an ActionDispatcher.
 */
public final class CountdownClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; any value outside 0 to 4, negative ones included, falls to the
     * index-forward default.
     */
    public final int kind;
    /**
     * Countdown whose minimizedActionsListener is read on every click; the reference itself never
     * changes after construction.
     */
    public final MinimizedCountdown countdownView;

    public CountdownClickListener(MinimizedCountdown minimizedCountdown, int i) {
        this.kind = i;
        this.countdownView = minimizedCountdown;
    }

    @Override
    public final void onClick(View view) {
        // tag set by RepeatTouchListener when the touch is released
        Integer releasedTag = 1;
        switch (this.kind) {
            case 0: {
                // Throws NullPointerException naming this$0 if the view is null, before the
                // listener is read.
                Intrinsics.checkNotNullParameter(countdownView, "this$0");
                CountdownActionsListener listener = countdownView.minimizedActionsListener;
                if (listener != null) {
                    ActionDispatcher dispatcher = (ActionDispatcher) listener;
                    dispatcher.performAction(2);
                }
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(countdownView, "this$0");
                CountdownActionsListener listener = countdownView.minimizedActionsListener;
                if (listener != null) {
                    ActionDispatcher dispatcher = (ActionDispatcher) listener;
                    dispatcher.performAction(2);
                }
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(countdownView, "this$0");
                // The clicked view must be non-null here because its tag decides between stepping
                // and refreshing.
                Intrinsics.checkNotNullParameter(view, "view");
                CountdownActionsListener listener = countdownView.minimizedActionsListener;
                if (listener != null) {
                    // areEqual uses equals, so the boxed Integer 1 from setTag(1) matches; a null
                    // tag or the 0 written on press does not.
                    boolean released = Intrinsics.areEqual(view.getTag(), releasedTag);
                    ActCountdown actCountdown = ((ActionDispatcher) listener).activity;
                    if (released) {
                        Session companion = ActCountdown.currentSession;
                        // On release only the notification refresh is sent; no step happens.
                        actCountdown.sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_UPDATE_NOTIFICATION");
                    } else {
                        // On press, or whenever the tag is not 1, the second-backward action is
                        // sent to the service through the activity.
                        actCountdown.sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_SECOND_BACKWARD");
                    }
                }
                return;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(countdownView, "this$0");
                Intrinsics.checkNotNullParameter(view, "view");
                CountdownActionsListener listener = countdownView.minimizedActionsListener;
                if (listener != null) {
                    boolean released = Intrinsics.areEqual(view.getTag(), releasedTag);
                    ActCountdown actCountdown = ((ActionDispatcher) listener).activity;
                    if (released) {
                        Session companion = ActCountdown.currentSession;
                        actCountdown.sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_UPDATE_NOTIFICATION");
                    } else {
                        // Same pattern as kind 2, with the second-forward action on press.
                        actCountdown.sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_SECOND_FORWARD");
                    }
                }
                return;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(countdownView, "this$0");
                Intrinsics.checkNotNullParameter(view, "view");
                CountdownActionsListener listener = countdownView.minimizedActionsListener;
                if (listener != null) {
                    boolean released = Intrinsics.areEqual(view.getTag(), releasedTag);
                    ActCountdown actCountdown = ((ActionDispatcher) listener).activity;
                    if (released) {
                        Session companion = ActCountdown.currentSession;
                        actCountdown.sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_UPDATE_NOTIFICATION");
                    } else {
                        // Same pattern, stepping the index backward on press.
                        actCountdown.sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_INDEX_BACKWARD");
                    }
                }
                return;
            }
            // Reached for kind 5 and above and for negative kinds; sends index-forward on press.
            default: {
                Intrinsics.checkNotNullParameter(countdownView, "this$0");
                Intrinsics.checkNotNullParameter(view, "view");
                CountdownActionsListener listener = countdownView.minimizedActionsListener;
                if (listener != null) {
                    boolean released = Intrinsics.areEqual(view.getTag(), releasedTag);
                    ActCountdown actCountdown = ((ActionDispatcher) listener).activity;
                    if (released) {
                        Session companion = ActCountdown.currentSession;
                        actCountdown.sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_UPDATE_NOTIFICATION");
                    } else {
                        actCountdown.sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_INDEX_FORWARD");
                    }
                }
                return;
            }
        }
    }
}
