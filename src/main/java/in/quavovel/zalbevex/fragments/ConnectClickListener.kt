/*
 * Click handler that closes the dialog, records the request time in the fragment, shows a
 * connecting message, and then starts a connection with state 1.
 */
package `in`.quavovel.zalbevex.fragments

import android.view.View
import androidx.appcompat.app.AppCompatDialog
import `in`.quavovel.zalbevex.R
import java.util.Date
import kotlin.jvm.internal.Lambda

internal class ConnectClickListener(
    private val dialog: AppCompatDialog,
    private val fragment: DashBoardFragment
) : Lambda<Unit>(1), (View) -> Unit {
    override fun invoke(obj: View) {
        dialog.dismiss()
        fragment.requestStartTime = Date()
        fragment.showProgressMessage(fragment.getString(R.string.connecting_to_the_cycle_please_wait))
        // With a known device it connects directly; otherwise it enables Bluetooth first.
        if (fragment.bleDevice != null) {
            fragment.connectDevice(1)
        } else {
            fragment.enableBluetooth(1)
        }
    }
}
