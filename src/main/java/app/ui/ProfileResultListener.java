/*
 * Serves the profile fragment both as an activity-result callback and as a date-picker listener.
 * An OK result reloads the profile through fetchProfile(true). A picked date is written into the
 * fragment's calendar and shown in the date-of-birth field in the display format.
 */
package app.ui;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.AppCompatEditText;

import app.ui.listeners.DateFormats;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.ProfileFragment;
import app.datepicker.DateDialog;
import kotlin.jvm.internal.Intrinsics;

public final class ProfileResultListener implements ActivityResultCallback, DateDialog.OnDateSetListener {

    public final ProfileFragment fragment;

    @Override
    public final void onActivityResult(Object output) {
        final ProfileFragment this$0 = this.fragment;
        final ActivityResult result = (ActivityResult) output;
        final ProfileFragment.Companion companion;
        companion = ProfileFragment.companion;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(result, "result");
        // -1 is Activity.RESULT_OK, and any other result leaves the shown profile as it is.
        if (result.getResultCode() == -1) this$0.fetchProfile(true);
    }

    @Override
    public final void onDateSet(int year, int month, int dayOfMonth) {
        final ProfileFragment this$0 = this.fragment;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, so the
        // month passed in must be 0 for January. The calendar's time-of-day fields are left as
        // they were.
        this$0.calendar.set(1, year);
        this$0.calendar.set(2, month);
        this$0.calendar.set(5, dayOfMonth);
        View view = this$0.rootView;
        if (view != null) {
            ((AppCompatEditText) view.findViewById(R.id.etDOB)).setText(DateFormats.displayDateFormat.format(this$0.calendar.getTime()));
        } else {
            // rootView is late-initialised, and a date set before the view exists throws the
            // uninitialised-property exception.
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
    }

    public ProfileResultListener(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }
}
