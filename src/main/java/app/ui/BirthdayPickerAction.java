/*
 * Handles a click on the profile's birthday field by opening a date picker whose latest selectable
 * date is now. When the loaded user's profile has a non-empty date of birth, that date is split
 * into its parts and preselected, and picks go to a ProfileResultListener. Otherwise the picker
 * starts from the fragment's calendar and reports to a ProfileFragmentListener. The fragment's
 * user and host activity must already be set, or the Kotlin uninitialized-property exception is
 * thrown.
 */
package app.ui;

import android.view.View;

import app.account.UserProfile;
import app.account.UserResponse;
import app.datepicker.DateDialog;

import in.quavovel.zalbevex.fragments.ProfileFragment;

import java.util.Calendar;
import java.util.List;
import androidx.fragment.app.FragmentActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class BirthdayPickerAction extends Lambda implements Function1 {
   public final ProfileFragment fragment;

   public BirthdayPickerAction(ProfileFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object view) {
      Intrinsics.checkNotNullParameter((View)view, "it");
      UserResponse user = this.fragment.user;
      // The Kotlin helper always throws here, so the null throw after it is never reached.
      if (user == null) {
         Intrinsics.throwUninitializedPropertyAccessException("user");
         throw (RuntimeException)null;
      }

      UserProfile profile = user.profile;
      DateDialog datePickerDialog;
      FragmentActivity hostActivity;
      if (profile != null && profile.dob != null) {
         Intrinsics.checkNotNull(profile);
         String dob = profile.dob;
         Intrinsics.checkNotNull(dob);
         // An empty dob string is treated like a missing one and falls through to the
         // calendar-based picker below.
         if (dob.length() > 0) {
            user = this.fragment.user;
            if (user == null) {
               Intrinsics.throwUninitializedPropertyAccessException("user");
               throw (RuntimeException)null;
            }

            profile = user.profile;
            Intrinsics.checkNotNull(profile);
            String storedDob = profile.dob;
            Intrinsics.checkNotNull(storedDob);
            // dob is stored as year-month-day; the picker expects a zero-based month
            List dobArray = StringsKt.split(storedDob, new String[]{"-"}, false, 0);
            // For "1990-07-15" the parts give year 1990, month 6 and day 15. Fewer than three
            // parts, or a part that is not a number, throws before the dialog is built.
            datePickerDialog = DateDialog.newInstance(new ProfileResultListener(this.fragment), Integer.parseInt((String)dobArray.get(0)),
                    Integer.parseInt((String)dobArray.get(1)) - 1, Integer.parseInt((String)dobArray.get(2)));
            datePickerDialog.setMaxDate(Calendar.getInstance().getTimeInMillis());
            hostActivity = this.fragment.hostActivity;
            if (hostActivity == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mContext");
               throw (RuntimeException)null;
            }

            datePickerDialog.show(hostActivity.getSupportFragmentManager(), "tag");
            return Unit.INSTANCE;
         }
      }

      ProfileFragment profileFragment = this.fragment;
      // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is already zero-based,
      // so no adjustment is needed on this path.
      datePickerDialog = DateDialog.newInstance(new ProfileFragmentListener(profileFragment), profileFragment.calendar.get(1), this.fragment.calendar.get(2), this.fragment.calendar.get(5));
      datePickerDialog.setMaxDate(Calendar.getInstance().getTimeInMillis());
      hostActivity = this.fragment.hostActivity;
      if (hostActivity == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mContext");
         throw (RuntimeException)null;
      }

      datePickerDialog.show(hostActivity.getSupportFragmentManager(), "tag");
      return Unit.INSTANCE;
   }
}
