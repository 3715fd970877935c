package app.ui;

import android.content.Intent;
import android.view.View;

import in.quavovel.zalbevex.activities.DashBoardActivity;
import in.quavovel.zalbevex.activities.UserNotificationActivity;
import in.quavovel.zalbevex.fragments.ProfileFragment;

public final class NotificationNavAction extends be.e implements ae.l_2 {
   public final ProfileFragment fragment;

   public NotificationNavAction(ProfileFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public final Object g(Object view) {
      w.d_2.k((View)view, "it");
      androidx.fragment.app.s_2 hostActivity = this.fragment.hostActivity;
      if (hostActivity == null) {
         w.d_2.V("mContext");
         throw (RuntimeException)null;
      } else {
         if (hostActivity instanceof DashBoardActivity) {
            ((DashBoardActivity)hostActivity).toggleDrawer();
         }

         ProfileFragment profileFragment = this.fragment;
         hostActivity = profileFragment.hostActivity;
         if (hostActivity == null) {
            w.d_2.V("mContext");
            throw (RuntimeException)null;
         } else {
            if (hostActivity instanceof UserNotificationActivity) {
               androidx.fragment.app.s_2 context = this.fragment.hostActivity;
               if (context == null) {
                  w.d_2.V("mContext");
                  throw (RuntimeException)null;
               }

               profileFragment.z0(new Intent(context, DashBoardActivity.class));
            }

            return rd.f_2.a;
         }
      }
   }
}
