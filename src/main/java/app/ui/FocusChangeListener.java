/*
 * On a focus change for type 0, adds the target view's current text to the shared description set
 * and saves the whole set to private shared preferences; other types do nothing.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AutoCompleteTextView;


import java.util.HashSet;

import kotlin.jvm.internal.Intrinsics;

/**
 * Focus handler whose type picks the branch. The target must be a SetGroupView for 0.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int type;
    public final Object target;

    public FocusChangeListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        int i = this.type;
        switch (i) {
            case 0: {
                SetGroupView setGroupView = (SetGroupView) target;
                Intrinsics.checkNotNullParameter(setGroupView, "this$0");
                // The focus flag is ignored, so text is recorded both when focus arrives and when
                // it leaves; the set drops duplicates, so the same text seen twice is stored once.
                HashSet descriptions = SetGroupView.sharedDescriptions;
                descriptions.add(((AutoCompleteTextView) setGroupView.getTextEdit()).getText().toString());
                try {
                    SharedPreferences.Editor editor = setGroupView.getContext()
                            .getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                    editor.putStringSet("com.lannevo.complextimer.SHARED_SETGROUP_DESCRIPTIONS", descriptions);
                    // apply writes asynchronously; any exception inside the try is only printed.
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
