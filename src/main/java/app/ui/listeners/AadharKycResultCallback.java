/*
 * Receives results from the screen's two activity-result launchers, chosen by action. Code 0
 * handles whether a camera capture succeeded, and any other code handles a permission grant. After
 * a successful capture, the URI for the side named by imageSide is sent to the cropper with
 * guidelines on, under request code 203. The cropped result comes back through the activity, not
 * here. A granted permission starts the camera preview, and a denial shows a toast.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.AadharKycActivity;

public final class AadharKycResultCallback implements ActivityResultCallback<Boolean> {
    public final AadharKycActivity activity;
    public final int action;

    public AadharKycResultCallback(AadharKycActivity aadharKycActivity, int i) {
        this.action = i;
        this.activity = aadharKycActivity;
    }

    @Override
    public final void onActivityResult(Boolean obj) {
        switch (this.action) {
            case 0: {
                AadharKycActivity kycActivity = this.activity;
                Boolean success = (Boolean) obj;
                int defaultSide = AadharKycActivity.defaultSide;
                // A failed or cancelled capture puts the side's URI back to what it held before.
                if (!success) kycActivity.restoreImageUri();
                if (success) {
                    // Only imageSide 1 selects the front URI, and any other value selects the back
                    // one.
                    Uri uri = kycActivity.imageSide == 1 ? kycActivity.frontImageUri : kycActivity.backImageUri;
                    CropImageOptions options = new CropImageOptions();
                    options.guidelines = CropImageView.Guidelines.ON;
                    // validate checks the option values before they are put in the intent.
                    options.validate();
                    options.validate();
                    Intent intent = new Intent();
                    intent.setClass(kycActivity, CropImageActivity.class);
                    Bundle bundle = new Bundle();
                    // The source URI and options go inside a nested Bundle under the cropper's
                    // bundle extra, using the extra keys the cropper reads.
                    bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", uri);
                    bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
                    intent.putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle);
                    // The activity's result handler must match request code 203 to receive the
                    // cropped image.
                    kycActivity.startActivityForResult(intent, 203);
                    // The log line only records which side's URI was sent for cropping, and it
                    // runs after the cropper has been started.
                    int side = kycActivity.imageSide;
                    if (side == 1) {
                        Uri frontUri = kycActivity.frontImageUri;
                        String message = "Got image at: " + (frontUri != null ? frontUri.getPath() : null);
                        Log.d("ShuttleApp", new StringBuilder().append("Shuttle Messages ").append(message).toString());
                        return;
                    }
                    if (side == 2) {
                        Uri backUri = kycActivity.backImageUri;
                        String message = "Got image at: " + (backUri != null ? backUri.getPath() : null);
                        Log.d("ShuttleApp", new StringBuilder().append("Shuttle Messages ").append(message).toString());
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                AadharKycActivity kycActivity = this.activity;
                Boolean granted = (Boolean) obj;
                int defaultSide = AadharKycActivity.defaultSide;
                // Without camera permission, no preview is started.
                if (granted) {
                    kycActivity.startCameraPreview();
                    return;
                } else {
                    String string = kycActivity.getString(R.string.barcode_setup_problem);
                    kycActivity.showToast(string);
                    return;
                }
            }
        }
    }
}
