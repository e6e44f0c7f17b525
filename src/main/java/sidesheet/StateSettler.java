/*
 * Applies a stored target state to a SideSheetBehavior when f is called, and returns true whenever
 * it does not throw. States 1 and 2 are rejected. When the behavior's weak reference n holds a
 * live view, an n_2 built from the state either runs at once or is posted to that view; with no
 * view, the state goes straight to sheet.s.
 */
package sidesheet;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

import h0.f0_2;
import h0.v0_2;

import i0.t_2;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

import z.n_2;

public final class StateSettler implements t_2 {
    public final SideSheetBehavior sheet;
    public final int state;

    @Override
    public final boolean f(View view) {
        SideSheetBehavior sheet = this.sheet;
        sheet.getClass();
        if (state == 1 || state == 2) {
            throw new IllegalArgumentException("STATE_" + (state == 1 ? "DRAGGING" : "SETTLING") + " should not be set externally.");
        }
        Reference reference = sheet.n;
        if (reference != null && reference.get() != null) {
            View view2 = (View) sheet.n.get();
            n_2 settleRunnable = new n_2(state, 1, sheet);

            boolean needsLayout;
            ViewParent parent = view2.getParent();
            needsLayout = parent != null && parent.isLayoutRequested();
            if (needsLayout) {
                // reading the field loads v0_2's static state before the attachment check
                WeakHashMap map = v0_2.a;
                needsLayout = f0_2.b(view2);
            }
            // Posting puts the settle on the view's message queue instead of running it now. This
            // happens only when the parent has a layout request pending and f0_2.b holds for the
            // view.
            if (needsLayout) {
                view2.post(settleRunnable);
            } else {
                settleRunnable.run();
            }
        } else {
            sheet.s(state);
        }
        return true;
    }

    public StateSettler(SideSheetBehavior behavior, int state) {
        this.sheet = behavior;
        this.state = state;
    }
}
