/*
 * Serves two roles for KYCActivity. As a result callback it receives the Boolean outcome of an
 * image capture. When the capture succeeded, it starts a crop of the front or back image URI,
 * chosen by imageSide, and logs that image's path. When it failed, it asks the activity to restore
 * the previous URI. As a DateDialog listener, it writes the picked date into selectedDate and
 * shows it in etKycDOB.
 */
package app.ui.listeners;

import android.net.Uri;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.AppCompatEditText;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.KYCActivity;
import app.datepicker.DateDialog;

public final class KycImageResultHandler implements ActivityResultCallback, DateDialog.OnDateSetListener {
    public final KYCActivity activity;

    @Override
    public final void onActivityResult(Object result) {
        KYCActivity activity = this.activity;
        // Unboxing a null result would throw NullPointerException.
        Boolean success = (Boolean) result;
        // A failed or cancelled capture puts the side's image back to what it was before.
        if (!success) activity.restoreImageUri();
        if (success) {
            CropImage.ActivityBuilder builder = CropImage.activity(
                    activity.imageSide == 1 ? activity.frontImageUri : activity.backImageUri);
            builder.setGuidelines(CropImageView.Guidelines.ON);
            // The crop result comes back to the activity's onActivityResult with request code 203.
            activity.startActivityForResult(builder.getIntent(activity), 203);
            int slot = activity.imageSide;
            String message;
            if (slot == 1) {
                Uri uri = activity.frontImageUri;
                message = "Got image at: " + (uri != null ? uri.getPath() : null);
            } else {
                // Only sides 1 and 2 are logged; any other value returns without logging, though
                // the crop has already been started.
                if (slot != 2) {
                    return;
                }
                Uri uri = activity.backImageUri;
                message = "Got image at: " + (uri != null ? uri.getPath() : null);
            }
            Log.d("Fennix", "Fennix Messages " + message);
        }
    }

    @Override
    public final void onDateSet(int year, int month, int day) {
        // Year 1990, month 4 and day 17 end up displayed as 17-05-1990 through the dd-MM-yyyy
        // format.
        KYCActivity activity = this.activity;
        // Calendar field 1 is YEAR, 2 is MONTH and 5 is DAY_OF_MONTH; the month stays zero-based,
        // matching the month - 1 that KycDateClickListener passes to the picker.
        activity.selectedDate.set(1, year);
        activity.selectedDate.set(2, month);
        activity.selectedDate.set(5, day);
        ((AppCompatEditText) activity.findCachedView(R.id.etKycDOB))
                .setText(DateFormats.displayDateFormat.format(activity.selectedDate.getTime()));
    }

    public KycImageResultHandler(KYCActivity activity) {
        this.activity = activity;
    }
}
