package app.ui;

import android.view.View;

import app.account.UserProfile;
import app.account.UserResponse;

import in.quavovel.zalbevex.fragments.ProfileFragment;

import java.util.Calendar;
import java.util.List;

public final class BirthdayPickerAction extends be.e implements ae.l_2 {
   public final ProfileFragment fragment;

   public BirthdayPickerAction(ProfileFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public final Object g(Object view) {
      w.d_2.k((View)view, "it");
      UserResponse user = this.fragment.user;
      if (user == null) {
         w.d_2.V("user");
         throw (RuntimeException)null;
      }

      UserProfile profile = user.profile;
      bb.b_2 datePickerDialog;
      androidx.fragment.app.s_2 hostActivity;
      if (profile != null && profile.dob != null) {
         w.d_2.i(profile);
         String dob = profile.dob;
         w.d_2.i(dob);
         if (dob.length() > 0) {
            user = this.fragment.user;
            if (user == null) {
               w.d_2.V("user");
               throw (RuntimeException)null;
            }

            profile = user.profile;
            w.d_2.i(profile);
            String storedDob = profile.dob;
            w.d_2.i(storedDob);
            // dob is stored as year-month-day; the picker expects a zero-based month
            List dobArray = he.j_2.O(storedDob, new String[]{"-"});
            // For example, "1990-07-15" gives year 1990, month 6, day 15. A non-numeric part
            // throws NumberFormatException, and fewer than three parts throws
            // IndexOutOfBoundsException.
            datePickerDialog = bb.b_2.I0(new ProfileResultListener(this.fragment), Integer.parseInt((String)dobArray.get(0)),
                    Integer.parseInt((String)dobArray.get(1)) - 1, Integer.parseInt((String)dobArray.get(2)));
            datePickerDialog.L0(Calendar.getInstance().getTimeInMillis());
            hostActivity = this.fragment.hostActivity;
            if (hostActivity == null) {
               w.d_2.V("mContext");
               throw (RuntimeException)null;
            }

            datePickerDialog.D0(hostActivity.s(), "tag");
            return rd.f_2.a;
         }
      }

      ProfileFragment profileFragment = this.fragment;
      // The arguments 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. MONTH is already
      // zero-based, so unlike the stored dob it needs no adjustment.
      datePickerDialog = bb.b_2.I0(new ProfileFragmentListener(profileFragment), profileFragment.calendar.get(1), this.fragment.calendar.get(2), this.fragment.calendar.get(5));
      datePickerDialog.L0(Calendar.getInstance().getTimeInMillis());
      hostActivity = this.fragment.hostActivity;
      if (hostActivity == null) {
         w.d_2.V("mContext");
         throw (RuntimeException)null;
      }

      datePickerDialog.D0(hostActivity.s(), "tag");
      return rd.f_2.a;
   }
}
