/*
 * Click handler on the profile screen whose effect depends on which activity hosts the fragment.
 * Inside a DashBoardActivity it toggles the navigation drawer, and inside a
 * UserNotificationActivity it starts a DashBoardActivity. Any other host gets no effect. The host
 * must be set beforehand, or the Kotlin uninitialized-property exception is thrown.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import in.quavovel.zalbevex.activities.DashBoardActivity;
import in.quavovel.zalbevex.activities.UserNotificationActivity;
import in.quavovel.zalbevex.fragments.ProfileFragment;
import androidx.fragment.app.FragmentActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NotificationNavAction extends Lambda implements Function1 {
   public final ProfileFragment fragment;

   public NotificationNavAction(ProfileFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object view) {
      Intrinsics.checkNotNullParameter((View)view, "it");
      FragmentActivity hostActivity = this.fragment.hostActivity;
      if (hostActivity == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mContext");
         // The helper always throws, so the null throw only marks the path as ending.
         throw (RuntimeException)null;
      } else {
         if (hostActivity instanceof DashBoardActivity) {
            ((DashBoardActivity)hostActivity).toggleDrawer();
         }

         ProfileFragment profileFragment = this.fragment;
         hostActivity = profileFragment.hostActivity;
         if (hostActivity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw (RuntimeException)null;
         } else {
            if (hostActivity instanceof UserNotificationActivity) {
               FragmentActivity context = this.fragment.hostActivity;
               if (context == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mContext");
                  throw (RuntimeException)null;
               }

               // The new activity is started from the fragment, with the host activity as the
               // intent's context. The current host is not finished here.
               profileFragment.startActivity(new Intent(context, DashBoardActivity.class));
            }

            return Unit.INSTANCE;
         }
      }
   }
}
