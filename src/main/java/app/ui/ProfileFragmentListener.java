/*
 * Receives two results for the profile screen: the outcome of a photo-capture request and a date
 * picked in a date dialog. A successful capture launches the image cropper on the fragment's
 * photoUri. A picked date is written into the fragment's shared calendar and shown in the
 * date-of-birth field. Both paths read fragment fields that must already be set, and throw
 * UninitializedPropertyAccessException otherwise.
 */
package app.ui;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.datepicker.DateDialog;
import app.ui.listeners.DateFormats;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.ProfileFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileFragmentListener implements ActivityResultCallback, DateDialog.OnDateSetListener {

    public ProfileFragmentListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    public final ProfileFragment fragment;

    /**
     * Invoked after an activity result is received.
     *
     * @param result The activity result.
     */

    @Override
    public final void onActivityResult(Object result) {
        ProfileFragment this$0 = fragment;
        // The result is cast to Boolean, so any other result type fails with ClassCastException; a
        // false result leaves the screen untouched.
        Boolean success = (Boolean) result;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(success, "success");
        if (success.booleanValue()) {
            CropImage.ActivityBuilder activityBuilder = CropImage.activity(this$0.photoUri);
            activityBuilder.setGuidelines(CropImageView.Guidelines.ON);
            FragmentActivity fragmentActivity = this$0.hostActivity;
            if (fragmentActivity != null) {
                // The cropper runs with guidelines on, and its cropped image is delivered back to
                // the fragment under request code 203.
                this$0.startActivityForResult(activityBuilder.getIntent(fragmentActivity), 203);
                Uri uri = this$0.photoUri;
                Log.d("CooRides",
                        "Coo Messages " + "Got image at: " + (uri == null ? null : uri.getPath())
                        );
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
        }
    }

    @Override
    public final void onDateSet(int year, int month, int dayOfMonth) {
        ProfileFragment this$0 = fragment;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. The month is stored as
        // given, so the dialog must supply Calendar's zero-based month, for example 0 for January.
        this$0.calendar.set(1, year);
        this$0.calendar.set(2, month);
        this$0.calendar.set(5, dayOfMonth);
        View view = this$0.rootView;
        if (view != null) {
            ((AppCompatEditText) view.findViewById(R.id.etDOB)).setText(DateFormats.displayDateFormat.format(this$0.calendar.getTime()));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
    }
}
