/*
 * Gates entry to the dashboard on runtime permissions. Each resume checks which required
 * permissions are still missing, requests only those, and either moves on or closes when any is
 * refused. goToNextScreen opens DashBoardActivity after a three-second delay on the main looper
 * and finishes this screen. The navigating flag lets it run only once, even when a permission
 * result and a later resume both reach it. onCreate forces light mode and assigns AppPrefs.store.
 */
package `in`.quavovel.zalbevex.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import app.ui.listeners.BaseActivity
import `in`.quavovel.zalbevex.R
import prefs.AppPrefs
import app.parking.ImmersiveModeHelper
import app.parking.PreferenceStore

class SplashActivity : BaseActivity() {

    /**
     * On API 31 and above the list also holds BLUETOOTH_CONNECT and BLUETOOTH_SCAN, which exist
     * only from that level; below it the same six entries remain.
     */
    val requiredPermissions: Array<String> = when {
        Build.VERSION.SDK_INT >= 31 -> arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.CAMERA
        )
        else -> arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.CAMERA
        )
    }

    /**
     * Registered in a property initializer so the launcher exists before the activity starts, as
     * the result API requires. A single false in the returned map finishes the activity; for
     * example, camera granted but location denied closes it. An empty map counts as all granted.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { granted ->
        if (granted.values.all { it }) goToNextScreen() else finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        setContentView(R.layout.activity_splash)
        AppPrefs.store = PreferenceStore.getInstance(this)
        Log.d("ShareCycle", "App Messages ${"splash screen running"}")
    }

    override fun onResume() {
        super.onResume()
        // Runtime checks apply only from API 23; below that level the check is skipped and
        // navigation starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            val missing = requiredPermissions.filter {
                ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isNotEmpty()) {
                // Returning here makes navigation wait for the launcher callback, and onResume
                // runs again once the system dialog closes.
                permissionLauncher.launch(missing.toTypedArray())
                return
            }
        }
        goToNextScreen()
    }

    /** Set by the first goToNextScreen, so a permission result and the resume after it open one dashboard. */
    private var navigating = false

    fun goToNextScreen() {
        if (navigating) return
        navigating = true
        // finish runs inside the delayed block, so this screen stays visible for the 3000 ms and
        // is then removed, and Back from the dashboard does not return to it.
        Handler(Looper.getMainLooper()).postDelayed({ startActivity(Intent(this, DashBoardActivity::class.java)); finish() }, 3000)
    }

    override fun onDestroy() {
        super.onDestroy()
        isFinishing
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 10 is handled, and only the first entry of grantResults decides; a
        // denial shows a toast before closing.
        if (requestCode == 10) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goToNextScreen()
            } else {
                Toast.makeText(this, R.string.allow_all_permission, Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Re-applies immersive mode whenever the window regains focus, for example after a
        // permission dialog closes.
        if (hasFocus) ImmersiveModeHelper.enterImmersiveMode(this)
    }
}
