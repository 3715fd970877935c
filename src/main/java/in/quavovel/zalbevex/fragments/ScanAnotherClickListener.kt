/*
 * Click handler that closes the current dialog and opens QRScanActivity through the fragment's
 * result launcher. This lets the rider scan another cycle.
 */
package `in`.quavovel.zalbevex.fragments

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import `in`.quavovel.zalbevex.activities.QRScanActivity
import kotlin.jvm.internal.Lambda

internal class ScanAnotherClickListener(
    private val dialog: AppCompatDialog,
    private val fragment: DashBoardFragment
) : Lambda<Unit>(1), (View) -> Unit {
    override fun invoke(obj: View) {
        dialog.dismiss()
        // Prepares the fragment before the scanner opens. The scan result returns through
        // scanLauncher.
        fragment.prepareForQrScan()
        // The intent is built from the fragment's mContext, so the fragment must be attached when
        // this runs.
        val intent = Intent(fragment.mContext, QRScanActivity::class.java)
        fragment.scanLauncher.launch(intent)
    }
}
