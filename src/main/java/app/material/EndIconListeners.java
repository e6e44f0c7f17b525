package app.material;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.chip.Chip;

import app.model.ClickGuard;
import app.model.ValueBinder;
import textfield.ClearTextIconDelegate;
import textfield.DropdownIconDelegate;
import textfield.PasswordIconDelegate;

/**
 * Library copy, out of the compile: the listeners of Material's text-field end icons (clear text,
 * dropdown menu, password toggle) and of Chip, as R8 merged them into the app's ActionClickListener,
 * FocusChangeListener, TouchDispatcher and CheckedChangeListener. They reach into members that
 * Material keeps private, and nothing in the app uses them.
 */
final class EndIconListeners {
    final Object target;

    EndIconListeners(Object target) {
        this.target = target;
    }

    // ActionClickListener: the end icons' clicks.
    void onClick(int type) {
        switch (type) {
            case 3:
                ClearTextIconDelegate clearDelegate = (ClearTextIconDelegate) this.target;
                EditText editText = clearDelegate.editText;
                // Without an attached EditText the click does nothing, and the icon state is not
                // refreshed.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearDelegate.refreshIconState();
                    return;
                }
                return;
            case 4:
                ((DropdownIconDelegate) this.target).showDropdown();
                return;
            default:
                PasswordIconDelegate passwordDelegate = (PasswordIconDelegate) this.target;
                TextView textView = passwordDelegate.editText;
                if (textView != null) {
                    // The cursor position is read before the transformation method changes and is
                    // restored afterwards. A negative value means there is no selection, so
                    // nothing is restored.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView currentText = passwordDelegate.editText;
                    boolean hidden = true;
                    // hidden is true only while the text is masked by a
                    // PasswordTransformationMethod. Clicking switches to the opposite state.
                    if (currentText == null || !(currentText.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        hidden = false;
                    }
                    if (hidden) {
                        passwordDelegate.editText.setTransformationMethod(null);
                    } else {
                        passwordDelegate.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordDelegate.editText.setSelection(selectionEnd);
                    }
                    passwordDelegate.refreshIconState();
                    return;
                }
                return;
        }
    }

    // FocusChangeListener: the clear-text and dropdown icons' focus changes.
    void onFocusChange(int type, Object obj, boolean z) {
        switch (type) {
            case 1: {
                ValueBinder valueBinder = (ValueBinder) obj;
                // Re-applies the current value on any focus change.
                valueBinder.applyValue(valueBinder.currentValue());
                return;
            }
            default: {
                ClickGuard clickGuard = (ClickGuard) obj;
                clickGuard.hasFocus = z;
                clickGuard.refreshState();
                // On losing focus the guard goes inactive, and the next tap is not treated as a
                // repeat.
                if (!z) {
                    clickGuard.setActive(false);
                    clickGuard.repeatedTap = false;
                }
                return;
        }
    }

    // TouchDispatcher: the dropdown icon's touches.
    boolean onTouch(Object obj, MotionEvent motionEvent) {
        switch (0) {
            default: {
                ClickGuard clickGuard = (ClickGuard) obj;
                // Action 1 is ACTION_UP. Every other action leaves the guard untouched.
                if (motionEvent.getAction() == 1) {
                    // A negative elapsed time, as after the wall clock moves back, also counts as
                    // a fresh tap. Example: a previous tap at 1000 ms and this one at 1250 ms give
                    // 250, so repeatedTap stays true for handleTap.
                    long elapsed = System.currentTimeMillis() - clickGuard.lastTapTime;
                    // a tap more than 300 ms after the previous one is not a repeated tap
                    if (!(elapsed >= 0L && elapsed <= 300L)) {
                        clickGuard.repeatedTap = false;
                    }
                    clickGuard.handleTap();
                    // Set only after handleTap, so handleTap sees false on a first tap and true on
                    // quick follow-ups.
                    clickGuard.repeatedTap = true;
                    clickGuard.lastTapTime = System.currentTimeMillis();
                }
                // Returning false lets the view still process the event itself.
                return false;
            }
        }
    }

    // CheckedChangeListener: Chip's checked changes.
    void onCheckedChanged(Object callback, CompoundButton compoundButton, boolean isChecked) {
        switch (0) {
            default:
                Chip chip = (Chip) callback;
                // The change is forwarded only when chip.j is non-null; otherwise it is dropped.
                CompoundButton.OnCheckedChangeListener listener = chip.j;
                if (listener != null) {
                    listener.onCheckedChanged(compoundButton, isChecked);
                    return;
                }
                return;
        }
    }
}
