/*
 * Scans QR codes with the back camera, or takes a typed serial, and hands a checked serial back to
 * the caller as the activity result. onCreate builds a QR-only BarcodeDetector and, only when it
 * is operational, a CameraSource whose start and stop follow the preview surface's callbacks.
 * startCamera asks for the camera permission first, and the launcher calls it again once the
 * permission is granted. The detector's processor posts each new code to checkSerialItem on the UI
 * thread. That method pads short input, accepts values starting with "ILC", vibrates, releases the
 * camera, sets RESULT_OK and finishes, and shows a toast for anything else; the flash button
 * drives the torch through CameraManager, apart from CameraSource.
 */
package `in`.quavovel.zalbevex.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.util.SparseArray
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.ui.listeners.BaseActivity
import app.ui.listeners.SerialDrawableTouchListener
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import prefs.AppPrefs
import app.parking.PreferenceStore
import `in`.quavovel.zalbevex.R
import java.io.IOException
import java.util.Locale

class QRScanActivity : BaseActivity() {

    /**
     * Null when the detector was not operational or once the source has been released; every use
     * either goes through ?. or comes after a null check.
     */
    private var cameraSource: CameraSource? = null
    private lateinit var mCameraManager: CameraManager
    private lateinit var barcode: BarcodeDetector
    private lateinit var surfaceHolder: SurfaceHolder
    /**
     * Kept so checkSerialItem can remove this same callback from the holder before it releases the
     * camera; it stays null when no camera source was built.
     */
    private var surfaceCallback: SurfaceHolder.Callback? = null
    private lateinit var vibrator: Vibrator
    /**
     * The torch state as set by toggleFlashlight; it starts false and is never read back from the
     * system.
     */
    private var torchOn = false
    /**
     * Not reset between presses, so an id found on an earlier call stays until a later search
     * overwrites it.
     */
    var flashCameraId: String? = null
    // The code last posted for a check, so one held in view for many frames is checked once.
    private var lastDetected: String? = null

    // The views of activity_qr_scan, looked up by id.
    private val cameraView: SurfaceView get() = findViewById(R.id.cameraView)
    private val btnManual: AppCompatButton get() = findViewById(R.id.btnManual)
    private val ivConnect: AppCompatImageView get() = findViewById(R.id.ivConnect)
    private val ivFlash: AppCompatImageView get() = findViewById(R.id.ivFlash)
    private val etSerialNo: AppCompatEditText get() = findViewById(R.id.etSerialNo)

    /**
     * Registered as a property initializer, so registration happens before the activity starts, as
     * the Activity Result API requires; a grant calls startCamera again, and a denial does
     * nothing.
     */
    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                startCamera()
            }
        }

    /**
     * Below API 23 the press does nothing. Example: with ids ["1" front with flash, "0" back with
     * flash], "1" is stored first, then "0" overwrites it and the loop stops; with ["0" back
     * without flash, "1" front with flash], "1" is used.
     */
    private fun toggleFlashlight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mCameraManager = getSystemService(CAMERA_SERVICE) as CameraManager
            try {
                val cameraIdArray = mCameraManager.cameraIdList
                val size = cameraIdArray.size
                for (i in 0 until size) {
                    val camID = cameraIdArray[i]
                    val cameraCharacteristics =
                        mCameraManager.getCameraCharacteristics(camID)
                    val facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING)!!
                    // A camera whose facing is neither back nor front, such as an external one, is
                    // passed over by both tests.
                    if (facing == CameraMetadata.LENS_FACING_BACK) {
                        val flashAvailable: Boolean = cameraCharacteristics.get(
                            CameraCharacteristics.FLASH_INFO_AVAILABLE
                        )!!
                        if (flashAvailable) {
                            // A back camera with a flash unit is preferred, stop searching
                            flashCameraId = camID
                            Log.d("RideApp", "RideApp Messages flash camera id back $camID")
                            break
                        }
                    }
                    if (facing == CameraMetadata.LENS_FACING_FRONT) {
                        val flashAvailable: Boolean = cameraCharacteristics.get(
                            CameraCharacteristics.FLASH_INFO_AVAILABLE
                        )!!
                        if (flashAvailable) {
                            flashCameraId = camID
                            Log.d("RideApp", "RideApp Messages flash camera id front $camID")
                        }
                    }
                }
                AppPrefs.log("flash camera id  $flashCameraId")
                // Turns the torch on only when a flash camera exists and torchOn is false; every
                // other case turns it off and clears torchOn, so a second press switches the torch
                // off.
                if (flashCameraId != null && !torchOn) {
                    AppPrefs.log("flash light getting on")
                    mCameraManager.setTorchMode(flashCameraId!!, true)
                    torchOn = true
                } else {
                    AppPrefs.log("flash light getting on")
                    // Without a flash unit there is no torch to switch off
                    flashCameraId?.let { mCameraManager.setTorchMode(it, false) }
                    torchOn = false
                }
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            }
        }
    }

    fun checkSerialItem(serialNo: String) {
        var serial = serialNo
        if (serial.isNotEmpty()) {
            // Pad short serial numbers to the full serial format
            when (serial.length) {
                // Input of one to five characters is padded to twelve; for example "42" has length
                // 2 and becomes "ILC2017000" + "42" = "ILC201700042". Longer input is left as it
                // is, and empty input goes straight to the toast.
                1 -> serial = "ILC20170000$serial"
                2 -> serial = "ILC2017000$serial"
                3 -> serial = "ILC201700$serial"
                4 -> serial = "ILC20170$serial"
                5 -> serial = "ILC2017$serial"
            }
            // The prefix test ignores case, and the returned value is trimmed and upper-cased with
            // an English locale, so "ilc201700042 " comes back as "ILC201700042".
            if (serial.startsWith("ILC", true)) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200L, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        vibrator.vibrate(200L)
                    }
                    // Copied to a local val so it can be passed as non-null. The callback is
                    // removed before the source is stopped, so surfaceDestroyed is not called for
                    // this holder while the activity finishes.
                    val callback = surfaceCallback
                    if (cameraSource != null && callback != null) {
                        surfaceHolder.removeCallback(callback)
                        cameraSource!!.stop()
                        cameraSource!!.release()
                        // Released once: onDestroy and later checks find no source.
                        cameraSource = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The caller reads the serial from the "device_name" extra of a RESULT_OK result;
                // the return keeps the toast below from showing.
                val intent = Intent()
                intent.putExtra("device_name", serial.trim().uppercase(Locale.ENGLISH))
                setResult(RESULT_OK, intent)
                finish()
                return
            }
        }
        Toast.makeText(this, getString(R.string.scan_valid_qr_code), Toast.LENGTH_SHORT).show()
    }

    /**
     * On API 23 and up without the camera permission, this launches the request and returns, and
     * the launcher calls it again after a grant. Otherwise it starts the source on the preview
     * holder; an IOException or any other exception falls through to the toast that asks for the
     * number to be typed.
     */
    fun startCamera() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionLauncher.launch(Manifest.permission.CAMERA)
                    return
                }
            }
            // Does nothing when no source exists, as when the detector is not operational.
            cameraSource?.start(surfaceHolder)
            return
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
        }
        Toast.makeText(
            applicationContext,
            getString(R.string.please_enter_cycle_number),
            Toast.LENGTH_LONG
        ).show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_qr_scan)
        AppPrefs.store = PreferenceStore.getInstance(this)
        val fromDashboard = intent?.getBooleanExtra("scan_only", false) ?: false
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        cameraView.setZOrderMediaOverlay(true)
        surfaceHolder = cameraView.holder

        barcode = BarcodeDetector.Builder(this)
            .setBarcodeFormats(Barcode.QR_CODE)
            .build()
        // When isOperational is false, no camera source or surface callback is made and the user
        // is asked to type the number; the typed-input paths below still work.
        if (!barcode.isOperational) {
            Toast.makeText(
                applicationContext,
                getString(R.string.please_enter_cycle_number),
                Toast.LENGTH_LONG
            ).show()
        } else {
            cameraSource = CameraSource.Builder(this, barcode)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedFps(24.0f)
                .setAutoFocusEnabled(true)
                .setRequestedPreviewSize(1920, 1024)
                .build()
            surfaceCallback = object : SurfaceHolder.Callback {

                // Runs each time the surface is created, including on return to this screen, so
                // the camera restarts with it.
                override fun surfaceCreated(holder: SurfaceHolder) {
                    startCamera()
                }

                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

                // The camera stops with its surface (leaving the screen) and starts again above.
                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    cameraSource?.stop()
                }
            }
            surfaceHolder.addCallback(surfaceCallback!!)
        }

        barcode.setProcessor(object : Detector.Processor<Barcode> {
            override fun release() {
            }

            // Called with the detections from camera frames, off the UI thread, hence
            // runOnUiThread. Only the first code of a frame is used. lastDetected is set before
            // the post, so the same value seen in later frames is not posted again, while a
            // different code is.
            override fun receiveDetections(detections: Detector.Detections<Barcode>) {
                val barcodes: SparseArray<Barcode> =
                    detections.detectedItems
                if (barcodes.size() > 0 && barcodes.valueAt(0).displayValue != lastDetected) {
                    lastDetected = barcodes.valueAt(0).displayValue
                    runOnUiThread {
                        checkSerialItem(barcodes.valueAt(0).displayValue)
                    }
                }
            }
        })

        btnManual.setOnClickListener {
            ActivityNavigator.navigateToManualCodeEntry(activity = this@QRScanActivity, inputType = 0)
        }
        ivConnect.setOnClickListener {
            checkSerialItem(etSerialNo.text.toString())
        }
        ivFlash.setOnClickListener {
            toggleFlashlight()
        }

        // Added listeners to auto connect
        etSerialNo.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // The keyboard's send action checks the typed text just as the connect icon does;
                // returning false leaves the action to the editor's default handling as well.
                checkSerialItem(etSerialNo.text.toString())
            }
            false

        }
        etSerialNo.setOnTouchListener(SerialDrawableTouchListener(this@QRScanActivity))
    }

    // Releases the camera and its detector when the screen goes without a scan (back).
    override fun onDestroy() {
        // Releases a source that checkSerialItem has not already released; setting the field to
        // null means a second call finds nothing to release.
        super.onDestroy()
        cameraSource?.release()
        cameraSource = null
    }

    /** A view of this screen by id, for the listeners. */
    fun findCachedView(id: Int): View = findViewById(id)

    /** A scanned or typed serial number, checked as checkSerialItem does. */
    fun handleScanResult(serial: String) = checkSerialItem(serial)

    /**
     * handleClick toggles the torch just as the ivFlash listener does.
     */
    companion object {
        /** Request code callers use when they start the scanner for a result. */
        const val REQUEST_CODE = 1001

        /** The torch button's action. */
        @JvmStatic
        fun handleClick(activity: QRScanActivity) = activity.toggleFlashlight()
    }
}
