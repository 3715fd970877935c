/*
 * Scans the QR code on an Aadhaar card with the back camera, and also takes photos of the card's
 * front and back through the camera app, then crops and compresses them. onCreate builds a QR-only
 * detector fed by a CameraSource on a SurfaceView. The surface callback starts the preview when
 * the surface appears and stops it when the surface goes away. Found codes are passed to the UI
 * thread. A photo capture first records the side's old URI, so a cancelled capture or crop can put
 * it back; a crop that succeeds is compressed and shown. Push broadcasts are received while the
 * screen is resumed, and a 15-second timer runs the same listener as the "no Aadhaar" button.
 */
package in.quavovel.zalbevex.activities;

import kotlin.jvm.functions.Function1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.activity.result.contract.ActivityResultContracts;

import prefs.AppPrefs;

import com.google.firebase.firestore.FirebaseFirestore;
import com.theartofdev.edmodo.cropper.CropImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import imaging.ImageCompressor;

import in.quavovel.zalbevex.R;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;

import kotlin.Unit;

import app.fragment.violations.AppDispatchTask;

import app.ui.listeners.AadharKycClickListener;
import app.ui.listeners.AadharKycResultCallback;
import ui.ActivityClickListener;
import app.ui.listeners.ActivatedDialogClickListener;
import app.ui.listeners.ConfirmClickListener;

import app.parking.DisplayCutoutKt;
import app.parking.ImmersiveModeHelper;
import app.parking.PreferenceStore;
import app.parking.WindowInsetsHelper;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.theartofdev.edmodo.cropper.CropImage;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AadharKycActivity extends AppCompatActivity {
    /**
     * Compared with the result of checkSelfPermission; it equals
     * PackageManager.PERMISSION_GRANTED.
     */
    private static final int PERMISSION_GRANTED = 0;
    /** The side a capture belongs to when none was picked: 1, the front (imageSide starts there too). */
    public static final int defaultSide = 1;

    /**
     * QR-only detector built in onCreate; it receives frames from cameraSource.
     */
    public BarcodeDetector barcode;
    /**
     * Null before onCreate builds it, and again after surfaceDestroyed stops it; surfaceCreated
     * restores it.
     */
    public CameraSource cameraSource;
    /**
     * Starts true and is then overwritten by the visibility listener that onCreate attaches to the
     * window.
     */
    public boolean flagSecureEnabled = true;
    /**
     * While a capture is pending this holds the FileProvider content URI. After a successful crop
     * it is replaced by a file URI of the compressed image.
     */
    public Uri frontImageUri;
    public Uri backImageUri;
    public Handler mHandler;
    public String currentResult = "";
    public int imageSide = 1; // 1 for front, 2 for back
    /** The side's image before the last camera launch, put back when that capture or its crop is cancelled. */
    public Uri previousImageUri;
    public AppCompatDialog progressDialog;
    public SurfaceHolder surfaceHolder;
    public SurfaceHolder.Callback surfaceCallback;
    /**
     * Stays 0, which is RESULT_CANCELED, unless it is assigned; onBackPressed passes it to
     * setResult.
     */
    public int resultCode;
    /**
     * Maps a view id to its View and is filled lazily by findCachedView.
     */
    public LinkedHashMap viewCache;

    /**
     * Registered as a field initializer, so it exists before the activity is created, which
     * registerForActivityResult requires. The TakePicture result goes to the callback built with
     * mode 0.
     */
    public final ActivityResultLauncher<Uri> imageCaptureLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new AadharKycResultCallback(this, 0));

    /**
     * Posted once from onCreate, 15000 ms after the surface callback is attached. It calls the
     * listener that btnNoAadhar also uses, with a null view.
     */
    public final Runnable timeoutRunnable = () -> new AadharKycClickListener(this, 0).onClick(null);

    /**
     * startCameraPreview launches this when CAMERA is not granted; the result goes to the callback
     * built with mode 1.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new AadharKycResultCallback(this, 1));

    /**
     * Only type 1 broadcasts are acted on. The yes/no dialog is skipped while dialogShowing is set or
     * the activity is finishing, but the toast is still shown in those cases.
     */
    public final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            int type = intent.getIntExtra("type", 0);
            String title = intent.getStringExtra("title");
            if (type == 1) {
                if (!AppPrefs.dialogShowing && !AadharKycActivity.this.isFinishing()) {
                    // checkNotNull throws NullPointerException if the extra is missing. So when
                    // the dialog can be shown, a type 1 broadcast must carry both title and
                    // message.
                    Intrinsics.checkNotNull(title);
                    Intrinsics.checkNotNull(message);
                    String yesText = AadharKycActivity.this.getString(R.string.yes);
                    ActivatedDialogClickListener positiveListener =
                            new ActivatedDialogClickListener(title, AadharKycActivity.this, this);
                    String noText = AadharKycActivity.this.getString(R.string.no);
                    AppPrefs.showYesNo(AadharKycActivity.this, title, message, yesText, positiveListener, noText,
                            new ConfirmClickListener(title, AadharKycActivity.this, this));
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public AadharKycActivity() {
        super();
        viewCache = new LinkedHashMap<>();
    }

    /**
     * Stamps "date" (yyyy-MM-dd) and "time" (HH:mm:ss.SSS) onto the caller's map, changing that
     * map, and adds it as a new document in the "aadhar" collection. Exceptions thrown while doing
     * so are swallowed. The Task returned by add is not observed, so a write that fails later goes
     * unreported.
     */
    public static final void logToFirestore(AadharKycActivity aadharKycActivity, Map logMap) {
        DateFormat logEventDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        DateFormat logEventTimeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH);
        try {
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();
            String dateStr = logEventDateFormat.format(new Date());
            logMap.put("date", dateStr);
            String timeStr = logEventTimeFormat.format(new Date());
            logMap.put("time", timeStr);
            firestore.collection("aadhar").add(logMap);
        } catch (Exception ignored) {}
    }

    /**
     * The name is a side prefix plus a yyyyMMdd_HHmmss stamp. createTempFile inserts extra
     * characters before ".jpg", so two captures in the same second get different files.
     * getExternalFilesDir returns null when external storage is unavailable, and checkNotNull then
     * throws. An IOException is rethrown unchecked through sneakyThrow.
     */
    public final File createImageFile() {
        try {
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
            String imageFileName = (imageSide == 1 ? "front_image_" : "back_image_") + timestamp;
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            Intrinsics.checkNotNull(storageDir);
            File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            imageFile.getAbsolutePath();
            return imageFile;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Only sides 1 and 2 launch the camera; any other imageSide returns without doing anything.
     */
    public final void launchCamera() {
        Uri uri;
        switch (imageSide) {
            case 1:
                // The authority string must match a FileProvider declared for the app, or
                // getUriForFile throws IllegalArgumentException.
                uri = FileProvider.getUriForFile(this,
                        "in.quavovel.zalbevex.android.file_provider",
                        createImageFile());
                // The old URI is saved before the new one replaces it, so restoreImageUri can
                // bring it back if the capture or crop is cancelled.
                previousImageUri = frontImageUri;
                frontImageUri = uri;
                break;
            case 2:
                uri = FileProvider.getUriForFile(this,
                        "in.quavovel.zalbevex.android.file_provider",
                        createImageFile());
                previousImageUri = backImageUri;
                backImageUri = uri;
                break;
            default:
                return;
        }
        // TakePicture makes the camera app write the full-size photo into this URI.
        imageCaptureLauncher.launch(uri);
    }

    /**
     * From API 23 the permission is checked at run time. If it is not granted, the permission
     * request is launched and the method returns without starting anything. Below 23 the
     * permission is granted at install, so the preview starts directly. A null source or holder,
     * for example after surfaceDestroyed, returns quietly. The success path returns before the
     * toast, so only a thrown exception reaches the toast.
     */
    public final void startCameraPreview() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PERMISSION_GRANTED) {
                    permissionLauncher.launch("android.permission.CAMERA");
                    return;
                }
                if (cameraSource == null || surfaceHolder == null) return;
                Intrinsics.checkNotNull(surfaceHolder);
                cameraSource.start(surfaceHolder);
            } else {
                if (cameraSource == null || surfaceHolder == null) return;
                Intrinsics.checkNotNull(surfaceHolder);
                cameraSource.start(surfaceHolder);
            }
            return;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ignored) {}
        showToast(getString(R.string.barcode_setup_problem));
    }

    /** Puts the current side's image back as it was before the last camera launch. */
    public final void restoreImageUri() {
        if (imageSide == 1) frontImageUri = previousImageUri;
        else backImageUri = previousImageUri;
    }

    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Wraps a string as an OkHttp request body with the text/plain media type.
     */
    public final RequestBody createTextBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Request code 203 carries a crop result, and -1 is RESULT_OK. A launcher's result (the camera's)
     * goes to its callback alone. Any other request code sends
     * the user to the dashboard and finishes this screen.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for registered launchers also pass through here. Without this early return, the
        // camera's result would fall into the else branch and open the dashboard.
        if (getActivityResultRegistry().dispatchResult(requestCode, resultCode, data)) return;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 203) {
            CropImage.ActivityResult cropResult = CropImage.getActivityResult(data);
            // A crop that failed or was cancelled leaves the side's image as it was before.
            if (resultCode != -1) restoreImageUri();
            // A 204 result has already restored the old URI above before it shows its error.
            if (resultCode == -1) {
                AppCompatImageView imageView = null;
                Uri imageUri = null;
                if (imageSide == 1) {
                    ImageCompressor compressor = ImageCompressor.getInstance(this);
                    // The cropped image's path is taken from the crop result URI. The compressed
                    // copy then replaces the side's URI, so side 2 ends with backImageUri pointing
                    // at the compressed file and shown in ivBackImage.
                    File originalFile = new File(cropResult.getUri().getPath());
                    File compressedFile = compressor.compressToFile(originalFile);
                    frontImageUri = Uri.fromFile(compressedFile);
                    imageUri = frontImageUri;
                    imageView = (AppCompatImageView) findCachedView(R.id.ivFrontImage);
                } else {
                    ImageCompressor compressor = ImageCompressor.getInstance(this);
                    File originalFile = new File(cropResult.getUri().getPath());
                    File compressedFile = compressor.compressToFile(originalFile);
                    backImageUri = Uri.fromFile(compressedFile);
                    imageUri = backImageUri;
                    imageView = (AppCompatImageView) findCachedView(R.id.ivBackImage);
                }
                imageView.setImageURI(imageUri);
            } else if (resultCode == 204) {
                Throwable error = cropResult.getError();
                Intrinsics.checkNotNull(error);
                String errorMsg = error.getLocalizedMessage();
                Intrinsics.checkNotNull(errorMsg);
                showToast(errorMsg);
            }
        } else {
            // Reached by any request code other than 203 that no launcher consumed.
            startActivity(new Intent(this, DashBoardActivity.class));
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhar_kyc);
        setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));
        DisplayCutoutKt.applyDisplayCutout(this);

        ((RelativeLayout) findCachedView(R.id.rlDetails)).setVisibility(View.GONE);
        ((RelativeLayout) findCachedView(R.id.llScan)).setVisibility(View.VISIBLE);
        // Sets the shared static store that AppPrefs reads; the other activities here set it the
        // same way in onCreate.
        AppPrefs.store = PreferenceStore.Companion.getInstance(this);
        mHandler = new Handler(Looper.getMainLooper());
        ((SurfaceView) findCachedView(R.id.cameraView)).setZOrderMediaOverlay(true);
        surfaceHolder = ((SurfaceView) findCachedView(R.id.cameraView)).getHolder();

        // The Aadhaar card's code is a QR code.
        barcode = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE).build();

        // isOperational is false when the detector's dependencies are not available on the device.
        // In that case the screen sends the user to KYCActivity without finishing itself. No
        // camera source, surface callback or timeout is set up, and the preview can never start.
        if (!barcode.isOperational()) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.barcode_setup_problem),
                    Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, KYCActivity.class));
        } else {
            // Camera source feeding preview frames to the barcode detector
            CameraSource source = new CameraSource.Builder(this, barcode)
                    .setFacing(CameraSource.CAMERA_FACING_BACK)
                    .setRequestedFps(24.0F)
                    .setAutoFocusEnabled(true)
                    .setRequestedPreviewSize(1920, 1024)
                    .build();
            cameraSource = source;

            surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public final void surfaceCreated(SurfaceHolder holder) {
                    // A surface created again, after surfaceDestroyed dropped the source, gets the
                    // stopped source back, and the preview starts on it again.
                    if (cameraSource == null) cameraSource = source;
                    AadharKycActivity.this.startCameraPreview();
                }

                @Override
                public final void surfaceDestroyed(SurfaceHolder holder) {
                    // stop releases the camera. Setting the field to null marks the preview as
                    // stopped for startCameraPreview and for the next surfaceCreated.
                    if (cameraSource != null) {
                        Intrinsics.checkNotNull(cameraSource);
                        cameraSource.stop();
                        cameraSource = null;
                    }
                }
            };

            if (surfaceHolder != null) {
                surfaceHolder.addCallback(surfaceCallback);
                // The timeout is posted only when a holder exists, that is, only on the path that
                // set up the camera.
                mHandler.postDelayed(timeoutRunnable, 15000L);
            }
        }

        Detector.Processor<Barcode> processor = new Detector.Processor<Barcode>() {
            @Override
            public final void release() {
            }

            // CameraSource runs detection off the main thread, so the found codes are passed to
            // the UI thread; a frame with no codes dispatches nothing.
            @Override
            public final void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> barcodeArray = detections.getDetectedItems();
                if (barcodeArray.size() > 0) {
                    AadharKycActivity.this.runOnUiThread(
                            new AppDispatchTask(AadharKycActivity.this, barcodeArray, 19));
                }
            }
        };
        // Swap in the processor under the detector's lock, releasing the previous one
        barcode.setProcessor(processor);

        // The receiver is registered here and again in onResume, which first unregisters it.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(pushReceiver, new IntentFilter("pushNotification"));

        Window window = getWindow();
        // A one-argument Kotlin function: invoke casts its argument to Boolean and stores it in
        // flagSecureEnabled. Any other argument type throws ClassCastException.
        final class VisibilityListener extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object visible) {
                flagSecureEnabled = (Boolean) visible;
                return Unit.INSTANCE;
            }

            VisibilityListener() {
                super(1);
            }
        }
        WindowInsetsHelper.setVisibilityListener(window, new VisibilityListener());

        ((CoordinatorLayout) findCachedView(R.id.rootView))
                .setOnClickListener(new ActivityClickListener(this, 0));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        setResult(resultCode);
        finish();
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // The try ignores any exception from the unregister call.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(pushReceiver);
        } catch (Exception ignored) {}
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The receiver registered in onCreate is dropped at every pause and registered again here;
        // dropping it first keeps a single registration on the first resume.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(pushReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(pushReceiver, new IntentFilter("pushNotification"));
        ((AppCompatButton) findCachedView(R.id.btnNoAadhar)).setOnClickListener(
                new AadharKycClickListener(this, 0));
        ((AppCompatButton) findCachedView(R.id.btnCancel)).setOnClickListener(
                new ActivityClickListener(this, 1));
        ((AppCompatImageView) findCachedView(R.id.ivFrontImage)).setOnClickListener(
                new AadharKycClickListener(this, 1));
        ((AppCompatTextView) findCachedView(R.id.tvFrontSide)).setOnClickListener(
                new ActivityClickListener(this, 2));
        ((AppCompatImageView) findCachedView(R.id.ivBackImage)).setOnClickListener(
                new AadharKycClickListener(this, 2));
        ((AppCompatTextView) findCachedView(R.id.tvBackSide)).setOnClickListener(
                new ActivityClickListener(this, 3));
        ((AppCompatButton) findCachedView(R.id.btnConfirm)).setOnClickListener(
                new AadharKycClickListener(this, 3));
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the system bars again each time the window regains focus, for example after a
        // dialog closes.
        if (hasFocus) ImmersiveModeHelper.hideSystemBars(this);
    }

    /**
     * On a cache miss the view is looked up with findViewById and stored. An id with no view
     * returns null and is not cached, so that lookup repeats on every call.
     */
    public final View findCachedView(int id) {
        LinkedHashMap map = viewCache;
        View view = (View) map.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                map.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    // Rethrows a checked exception (IOException from createTempFile) without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
