/*
 * Dialog button listener that either asks for external storage read permission from ActSettings or
 * finishes the list on ActUnrolledList, depending on kind; the pressed button's index is not used.
 */
package app.timer;

import android.Manifest;
import android.content.DialogInterface;

import com.lannevo.complextimer.ActSettings;
import com.lannevo.complextimer.ActUnrolledList;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AppCompatActivity host;

    public ConfirmDialogListener(AppCompatActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        int k = this.kind;
        switch (k) {
            case 0: {
                ActSettings settings = (ActSettings) host;
                Intrinsics.checkNotNullParameter(settings, "this$0");
                // Request code 0 is the code the settings screen receives back in its permission
                // result callback.
                ActivityCompat.requestPermissions(settings, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                return;
            }
            default: {
                // Any kind other than 0 is treated as the unrolled list case.
                ActUnrolledList actUnrolledList = (ActUnrolledList) host;
                Intrinsics.checkNotNullParameter(actUnrolledList, "this$0");
                actUnrolledList.finishList();
            }
        }
    }
}
