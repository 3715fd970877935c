/*
 * Click handler for the pause dialog's resume button on DashBoardFragment. It stops the dialog's
 * timer and closes it, resets the fragment's pause and resume state, then starts the resume flow.
 */
package `in`.quavovel.zalbevex.fragments

import android.view.View
import android.widget.Chronometer
import androidx.appcompat.app.AppCompatDialog
import `in`.quavovel.zalbevex.R
import java.util.Date
import kotlin.jvm.internal.Lambda

internal class ResumeRideClickListener(
    private val dialog: AppCompatDialog,
    private val fragment: DashBoardFragment
) : Lambda<Unit>(1), (View) -> Unit {
    /**
     * Clears the retry count and re-enables the BLE flags before handleResumeState(26), so the
     * resume starts fresh.
     */
    override fun invoke(obj: View) {
        // The !! throws if the dialog layout has no timerPauseDialog. Stopping the timer before
        // dismiss halts its ticking.
        dialog.findViewById<Chronometer>(R.id.timerPauseDialog)!!.stop()
        dialog.dismiss()
        // Clearing the flag lets the fragment show the pause dialog again later.
        fragment.pauseDialogShown = false
        // The resume request is timed from this tap.
        fragment.requestStartTime = Date()
        fragment.bleActive = true
        fragment.writeEnabled = true
        fragment.resumeRetryCount = 0
        fragment.handleResumeState(26)
        return
    }
}
