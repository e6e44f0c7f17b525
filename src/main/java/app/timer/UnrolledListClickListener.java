/*
 * Click listener that sends the user back from the unrolled list. Both kinds call goBack on the
 * list, so kind does not change the result.
 */
package app.timer;

import android.view.View;

import com.lannevo.complextimer.ActUnrolledList;

import kotlin.jvm.internal.Intrinsics;

public final class UnrolledListClickListener implements View.OnClickListener {
    public final ActUnrolledList list;
    public final int kind;

    @Override
    public final void onClick(View it) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(list, "this$0");

                // The clicked view is ignored; only the held list is used.
                list.goBack();
                break;
            default:
                Intrinsics.checkNotNullParameter(list, "this$0");

                list.goBack();
        }
    }

    public UnrolledListClickListener(ActUnrolledList list, int kind) {
        this.list = list;
        this.kind = kind;
    }
}
