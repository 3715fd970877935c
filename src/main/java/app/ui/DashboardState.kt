/*
 * Extensions on DashBoardActivity for its pages: doNavigation turns a DashboardState into a
 * back-stack pop or a scanner launch, showToast offers a retryable message, and checkPermission
 * reports one runtime permission.
 */
package app.ui

import android.content.Intent
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import `in`.quavovel.zalbevex.R
import `in`.quavovel.zalbevex.activities.DashBoardActivity
import `in`.quavovel.zalbevex.activities.QRScanActivity

/** Screens a dashboard page asks DashBoardActivity to move to. */
enum class DashboardState {
    QR_SCANNER,
    COMPLAINT_LIST
}

/**
 * COMPLAINT_LIST follows a registered complaint: the app has no list screen of its own, so the
 * complaint form is left and the screen before it comes back. QR_SCANNER opens the scanner for a
 * serial number only.
 */
fun DashBoardActivity.doNavigation(state: DashboardState, data: Any?) {
    if (state == DashboardState.COMPLAINT_LIST) {
        supportFragmentManager.popBackStack()
    } else {
        // Every state other than COMPLAINT_LIST lands here, so an added enum value would open the
        // scanner too; data is read by neither branch.
        startActivity(Intent(this, QRScanActivity::class.java).putExtra("scan_only", true))
    }
}

/** A message with a "Try again" action that runs [retry]; the bar stays until dismissed or acted on. */
fun DashBoardActivity.showToast(message: String, retry: () -> Unit) {
    // A late call on a finishing or destroyed activity shows nothing, so retry is not offered.
    if (!isFinishing && !isDestroyed) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.try_again) { retry() }
            .show()
    }
}

/**
 * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the caller to compare.
 */
fun DashBoardActivity.checkPermission(permission: String): Int =
    ContextCompat.checkSelfPermission(this, permission)
