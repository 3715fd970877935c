/*
 * Click handler for KYCActivity with three cases. Mode 0 marks the back side and starts a capture,
 * and mode 1 submits the KYC form. Any other mode opens a DateDialog whose listener is a
 * KycImageResultHandler, so the picked date is written to selectedDate and shown in etKycDOB. The
 * picker starts on the profile's date of birth when one is present, otherwise on selectedDate.
 * Either way, dates after the current moment cannot be picked.
 */
package app.ui.listeners;

import android.view.View;

import in.quavovel.zalbevex.activities.KYCActivity;
import app.account.UserProfile;
import app.account.UserResponse;
import kotlin.text.StringsKt;
import app.datepicker.DateDialog;

import java.util.Calendar;
import java.util.List;

public final class KycDateClickListener implements View.OnClickListener {
    public final int mode;
    public final KYCActivity activity;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.imageSide = 2;
                this.activity.captureImage();
                return;
            case 1:
                this.activity.submitKyc();
                return;
            default: {
                KYCActivity activity = this.activity;
                UserResponse info = activity.user;
                // A missing user or profile falls through to the selectedDate branch.
                UserProfile details = info != null ? info.profile : null;
                // start the picker on the saved date of birth ("yyyy-MM-dd") when there is one
                if (details != null && details.dob != null && details.dob.length() > 0) {
                    // Limit 0 means no limit on parts, so "1990-05-17" splits into "1990", "05"
                    // and "17"; fewer than three parts or non-numeric text throws.
                    List parts = StringsKt.split(details.dob, new String[]{"-"}, false, 0);
                    // Calendar months are zero-based, so the middle part "05" is passed as 4.
                    DateDialog picker = DateDialog.newInstance(new KycImageResultHandler(activity),
                            Integer.parseInt((String) parts.get(0)),
                            Integer.parseInt((String) parts.get(1)) - 1,
                            Integer.parseInt((String) parts.get(2)));
                    // The maximum date is the current time, so future birth dates cannot be
                    // chosen.
                    picker.setMaxDate(Calendar.getInstance().getTimeInMillis());
                    picker.show(activity.getSupportFragmentManager(), "tag");
                    return;
                }
                // selectedDate already holds zero-based months, so no adjustment is needed here.
                DateDialog picker = DateDialog.newInstance(new KycImageResultHandler(activity),
                        activity.selectedDate.get(Calendar.YEAR),
                        activity.selectedDate.get(Calendar.MONTH),
                        activity.selectedDate.get(Calendar.DAY_OF_MONTH));
                picker.setMaxDate(Calendar.getInstance().getTimeInMillis());
                picker.show(activity.getSupportFragmentManager(), "tag");
            }
        }

    }

    public KycDateClickListener(KYCActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
