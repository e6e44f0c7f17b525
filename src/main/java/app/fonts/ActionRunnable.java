/*
 * Runs one of several deferred actions chosen by kind, casting its three object fields differently
 * per branch. Kind 2 runs a Callable and posts a kind-1 instance to a Handler, which then hands
 * the result to a callback on that Handler's thread. Kind 0 passes a typeface to a holder's font
 * callback, and every other kind steps a header fling, re-posting itself each frame until the
 * scroller stops.
 */
package app.fonts;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import behavior.ScrollingHeaderBehavior;
import callbacks.ResultCallback;
import compat.TypefaceHolder;
import views.ViewSupport;

import java.util.concurrent.Callable;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    public ActionRunnable(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        Object extra = this.extra;
        Object payload = this.payload;
        switch (kind) {
            case 0: {
                TypefaceHolder holder = (TypefaceHolder) payload;
                Typeface tf = (Typeface) extra;
                // Without a fontCallback the typeface is dropped without error.
                android.support.v4.media.a_2 priceTarget = (android.support.v4.media.a_2) holder.fontCallback;
                if (priceTarget != null) {
                    priceTarget.G0(tf);
                    return;
                }
                return;
            }
            case 1: {
                ReplyCallback callback = (ReplyCallback) payload;
                callback.onResult(extra);
                return;
            }
            case 2:
                // Stays null if the Callable throws, so the callback still runs and receives null.
                Object result = null;
                try {
                    result = ((Callable) payload).call();
                }
                catch (Exception ignored) {
                }
                ResultCallback callback = (ResultCallback) extra;
                ((Handler) target).post(new ActionRunnable(this, callback, result, 1));
                return;
            default:
                View view = (View) extra;
                if (view != null) {
                    ScrollingHeaderBehavior headerBehavior = (ScrollingHeaderBehavior) target;
                    OverScroller scroller = headerBehavior.scroller;
                    if (scroller != null) {
                        // Each frame where computeScrollOffset reports movement applies the
                        // scroller's current Y as the header offset and schedules this runnable
                        // again; a null view or scroller ends the loop.
                        if (scroller.computeScrollOffset()) {
                            headerBehavior.setHeaderOffset((CoordinatorLayout) payload, view, headerBehavior.scroller.getCurrY());
                            ViewSupport.postOnAnimation(view, this);
                        } else {
                            // Once the scroller has stopped, the coordinator and the view, cast to
                            // an AppBarLayout, go to the base behavior's finishing calls.
                            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) payload;
                            AppBarLayout.BaseBehavior baseBehavior = (AppBarLayout.BaseBehavior) headerBehavior;
                            AppBarLayout appBarLayout = (AppBarLayout) view;
                            baseBehavior.C(coordinatorLayout, appBarLayout);
                            if (appBarLayout.m) {
                                appBarLayout.e(appBarLayout.f(AppBarLayout.BaseBehavior.z(coordinatorLayout)));
                            }
                        }
                    }
                }
        }
    }
}
