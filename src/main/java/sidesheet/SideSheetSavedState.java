/*
 * Carries one int, the behavior's h value, through saved instance state alongside the superclass's
 * state a.
 */
package sidesheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import androidx.appcompat.widget.i3;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetSavedState extends n0.b_2 {
    public static final Parcelable.Creator<SideSheetSavedState> CREATOR = new i3(8);
    public final int state;

    public SideSheetSavedState(AbsSavedState superState, SideSheetBehavior behavior) {
        super(superState);
        this.state = behavior.h;
    }

    public SideSheetSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        this.state = source.readInt();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // a is written before the int, and the Parcel constructor reads the int after its super
        // call, so both sides must keep this order.
        parcel.writeParcelable(a, flags);
        parcel.writeInt(this.state);
    }
}
