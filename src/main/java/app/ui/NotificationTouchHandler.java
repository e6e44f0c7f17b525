/*
 * Handles the sliding notification's two-argument callbacks. Kind 0 takes a text and a flag, hides
 * any deployed notification, shows either the pause button or the text, then calls
 * showNotification with the flag. Other kinds take a view and a touch event: a press on one of
 * eight known buttons runs a numbered action on the ActCountdown held as buttonC, then hides the
 * notification and the menu, keeping the menu longer after btAlarms, btTts and btMute.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.lannevo.complextimer.ActCountdown;
import com.lannevo.complextimer.customviews.SlidingNotification;

import app.databinding.SlidingNotificationBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Two handlers for the sliding notification, picked by kind. Case 0 shows a message, and
 * any other value handles touches on the notification buttons.
 */
public final class NotificationTouchHandler extends Lambda implements Function2 {
    public final int kind;
    public final SlidingNotification notification;

    public NotificationTouchHandler(SlidingNotification slidingNotification, int i) {
        super(2);
        this.kind = i;
        this.notification = slidingNotification;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Delay given to hideMenu: 2000 for btAlarms, btTts and btMute, 500 for every other branch
        // that reaches it.
        long j;
        switch (this.kind) {
            case 0:
                // obj must be a String and obj2 a Boolean here; other types throw
                // ClassCastException.
                String str = (String) obj;
                boolean booleanValue = ((Boolean) obj2).booleanValue();
                Intrinsics.checkNotNullParameter(str, "text");
                // A notification already on screen is hidden first, and only then is its content
                // replaced.
                if (notification.getNotificationDeployed()) {
                    notification.hideNotification();
                }
                // Only an exact match with this marker shows the pause button instead of text; any
                // other string, empty included, is shown as the description.
                boolean areEqual = Intrinsics.areEqual(str, "slidingNotification.PAUSE");
                SlidingNotificationBinding binding = notification.binding;
                if (areEqual) {
                    binding.textDescription.setVisibility(View.GONE);
                    binding.pauseButton.setVisibility(View.VISIBLE);
                } else {
                    binding.pauseButton.setVisibility(View.GONE);
                    binding.textDescription.setVisibility(View.VISIBLE);
                    binding.textDescription.setText(str);
                }
                // Called whether or not a notification was hidden above, so the panel always ends
                // up shown with the new content.
                SlidingNotification.showNotification(notification, booleanValue);
                return Unit.INSTANCE;
            default:
                // For touch kinds obj must be a View and obj2 a MotionEvent.
                View view = (View) obj;
                MotionEvent motionEvent = (MotionEvent) obj2;
                Intrinsics.checkNotNullParameter(view, "v");
                Intrinsics.checkNotNullParameter(motionEvent, "ev");
                boolean handled = false;
                // Only a down event (ACTION_DOWN) acts, and only while the notification or
                // menu is deployed. Anything else returns false, so the view handles it.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN && (notification.getNotificationDeployed() || notification.getMenuDeployed())) {
                    SlidingNotificationBinding binding2 = notification.binding;
                    if (Intrinsics.areEqual(view, binding2.button1)) {
                        // buttonC must be set before any button press; if unset,
                        // throwUninitializedPropertyAccessException throws and the throw null
                        // after it is never reached. The cast also throws if the callback is not
                        // an ActCountdown.
                        ButtonCallback buttonCallback = notification.buttonC;
                        if (buttonCallback == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("buttonC");
                            throw null;
                        }
                        ((ActCountdown) buttonCallback).runButtonAction(1);
                        // Action numbers follow button order: button1 1, button2 2, btAlarms 3,
                        // btTts 4, btMute 5, btVibrate 6, btKeepScreenOn 7, btProximity 8.
                        j = 500;
                    } else if (Intrinsics.areEqual(view, binding2.button2)) {
                        ButtonCallback buttonCallback2 = notification.buttonC;
                        if (buttonCallback2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("buttonC");
                            throw null;
                        }
                        ((ActCountdown) buttonCallback2).runButtonAction(2);
                        j = 500;
                    } else if (Intrinsics.areEqual(view, binding2.btAlarms)) {
                        ButtonCallback buttonCallback3 = notification.buttonC;
                        if (buttonCallback3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("buttonC");
                            throw null;
                        }
                        ((ActCountdown) buttonCallback3).runButtonAction(3);
                        j = 2000;
                    } else if (Intrinsics.areEqual(view, binding2.btTts)) {
                        ButtonCallback buttonCallback4 = notification.buttonC;
                        if (buttonCallback4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("buttonC");
                            throw null;
                        }
                        ((ActCountdown) buttonCallback4).runButtonAction(4);
                        j = 2000;
                    } else if (Intrinsics.areEqual(view, binding2.btMute)) {
                        ButtonCallback buttonCallback5 = notification.buttonC;
                        if (buttonCallback5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("buttonC");
                            throw null;
                        }
                        ((ActCountdown) buttonCallback5).runButtonAction(5);
                        j = 2000;
                    } else {
                        // A press while deployed on a view that matches none of the eight still
                        // counts as handled: no action runs, but the notification and menu are
                        // hidden with the 500 delay.
                        if (Intrinsics.areEqual(view, binding2.btVibrate)) {
                            ButtonCallback buttonCallback6 = notification.buttonC;
                            if (buttonCallback6 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("buttonC");
                                throw null;
                            }
                            ((ActCountdown) buttonCallback6).runButtonAction(6);
                        } else if (Intrinsics.areEqual(view, binding2.btKeepScreenOn)) {
                            ButtonCallback buttonCallback7 = notification.buttonC;
                            if (buttonCallback7 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("buttonC");
                                throw null;
                            }
                            ((ActCountdown) buttonCallback7).runButtonAction(7);
                        } else if (Intrinsics.areEqual(view, binding2.btProximity)) {
                            ButtonCallback buttonCallback8 = notification.buttonC;
                            if (buttonCallback8 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("buttonC");
                                throw null;
                            }
                            ((ActCountdown) buttonCallback8).runButtonAction(8);
                        }
                        j = 500;
                    }
                    // The Boolean result fits use as an onTouch return value.
                    handled = true;
                    // Every handled press hides both panels; for example a press on btMute runs
                    // action 5, then hideMenu(2000).
                    notification.hideNotification();
                    notification.hideMenu(j);
                }
                return Boolean.valueOf(handled);
        }
    }
}
