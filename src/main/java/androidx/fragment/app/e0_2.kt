package androidx.fragment.app

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import app.timer.AppState
import app.timer.CancelDialogListener
import app.timer.CountdownDialogListener
import com.lannevo.complextimer.ActCountdown
import com.lannevo.complextimer.ActSessionEdition
import com.lannevo.complextimer.R

// The screens' back handlers; kind selects whose: 1 ActCountdown, 2 ActSessionEdition.
class e0_2(val activity: Any, val kind: Int) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        when (kind) {
            1 -> (activity as ActCountdown).run {
                // As the up button: mid-session, with the warning on, ask before leaving.
                val progress = getTotalProgress()
                if (1 <= progress && progress < sessionSize && AppState.warnBeforeAbandon) {
                    AlertDialog.Builder(this)
                        .setMessage(resources.getText(R.string.leave_session))
                        .setPositiveButton(resources.getText(R.string.yes), CountdownDialogListener(this, 0))
                        .setNegativeButton(resources.getText(R.string.no), CancelDialogListener(0))
                        .create().show()
                } else {
                    stopChronoService()
                    finish()
                }
            }
            else -> (activity as ActSessionEdition).exitEditor()
        }
    }
}
