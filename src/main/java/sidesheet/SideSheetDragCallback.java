/*
 * Adapts a SideSheetBehavior to the callback type a_2 by overriding its hooks with values and
 * actions taken from that behavior. The overrides read the behavior's fields and keep a second
 * view's right margin in step with the dragged view's left edge. On release they pick target state
 * 3 or 5 from velocity and position and hand it to sheet.t. The vertical hook always returns the
 * view's current top.
 */
package sidesheet;

import android.support.v4.media.a_2;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.g1_2;

import b2.f_2;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Set;

public final class SideSheetDragCallback extends a_2 {
    public final SideSheetBehavior sheet;

    @Override
    public final int j0(View view) {
        return sheet.m;
    }

    @Override
    public final int v(View view, int draggedX) {
        SideSheetBehavior sheet = this.sheet;
        return a_2.u(draggedX, sheet.a.a(), sheet.m);
    }

    @Override
    public final int w(View view, int draggedY) {
        return view.getTop();
    }

    @Override
    public final void M0(int newState) {
        if (newState == 1) {
            SideSheetBehavior sheet = this.sheet;
            if (sheet.g) {
                sheet.s(1);
            }
        }
    }

    @Override
    public final void N0(View view, int left, int top) {
        Object obj;
        SideSheetBehavior sheet = this.sheet;
        Reference reference = sheet.o;
        if (reference != null) {
            obj = (View) reference.get();
        } else {
            obj = null;
        }
        // The margin is rewritten only when left is at or before m, as rightMargin = m - left, so
        // an m of 300 and a left of 120 give 180. The layout params are re-applied either way.
        if (obj != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ((View) obj).getLayoutParams();
            if (marginLayoutParams != null) {
                f_2 sideSheetCallback = sheet.a;
                int currentLeft = view.getLeft();
                view.getRight();
                int maxVisibleWidth = ((SideSheetBehavior) sideSheetCallback.b).m;
                if (currentLeft <= maxVisibleWidth) {
                    marginLayoutParams.rightMargin = maxVisibleWidth - currentLeft;
                }
                ((View) obj).setLayoutParams(marginLayoutParams);
            }
        }
        Set set = sheet.s;
        if (!set.isEmpty()) {
            f_2 sideSheetCallback2 = sheet.a;
            sideSheetCallback2.b();
            sideSheetCallback2.a();
            Iterator it = set.iterator();
            if (it.hasNext()) {
                Object next = it.next();
                g1_2.j(next);
                throw null;
            }
        }
    }

    public SideSheetDragCallback(SideSheetBehavior behavior) {
        this.sheet = behavior;
    }

    @Override
    public final void O0(View view, float xVel, float velocityY) {
        int targetState;
        SideSheetBehavior sheet = this.sheet;
        f_2 sideSheetCallback = sheet.a;
        sideSheetCallback.getClass();
        // Any leftward velocity gives 3. Otherwise, when |right + xVel * k| exceeds 0.5, a mostly
        // horizontal xVel above 500 gives 5, and a slower one compares left with (b() - a()) / 2.
        // With b() of 600 and a() of 200 the cut is 200, so a left of 150 gives 3 and a left of
        // 250 gives 5. At or below 0.5, a zero or mostly vertical velocity picks whichever of a()
        // and b() is nearer to left, ties going to 5, and a mostly horizontal one gives 5.
        if (xVel < 0.0f) {
            targetState = 3;
        } else {
            int right = view.getRight();
            float alternateVelocity = xVel * ((SideSheetBehavior) sideSheetCallback.b).k;
            float absBothVelocities = Math.abs(right + alternateVelocity);
            ((SideSheetBehavior) sideSheetCallback.b).getClass();

            if (absBothVelocities > 0.5f) {
                boolean isFastenough = false;
                if (Math.abs(xVel) > Math.abs(velocityY)) {
                    ((SideSheetBehavior) sideSheetCallback.b).getClass();
                    if (xVel > 500) {
                        isFastenough = true;
                    }
                }
                if (!isFastenough) {
                    int currentLeft = view.getLeft();
                    int maxWidth = sideSheetCallback.b();
                    if (currentLeft <= (maxWidth - sideSheetCallback.a()) / 2) {
                        targetState = 3;
                    } else {
                        targetState = 5;
                    }
                } else {
                    targetState = 5;
                }
            } else if (xVel == 0.0f || !(Math.abs(xVel) > Math.abs(velocityY))) {
                int currentLeft = view.getLeft();
                if (Math.abs(currentLeft - sideSheetCallback.a()) < Math.abs(currentLeft - sideSheetCallback.b())) {
                    targetState = 3;
                } else {
                    targetState = 5;
                }
            } else {
                targetState = 5;
            }
        }
        sheet.t(view, targetState, true);
    }

    @Override
    public final boolean D1(View view, int pointerId) {
        SideSheetBehavior sheet = this.sheet;
        return sheet.h != 1 && sheet.n != null && sheet.n.get() == view;
    }
}
