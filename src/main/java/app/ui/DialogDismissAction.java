package app.ui;

import android.view.View;

public final class DialogDismissAction extends be.e implements ae.l_2 {
   public final f.p_2 dialog;
   public final boolean isFirst;
   public final HomeFragment rideFragment;

   public DialogDismissAction(f.p_2 dialog, boolean isFirst, HomeFragment rideFragment) {
      super(1);
      this.dialog = dialog;
      this.isFirst = isFirst;
      this.rideFragment = rideFragment;
   }

   @Override
   public final Object g(Object view) {
      w.d_2.k((View)view, "it");
      this.dialog.dismiss();
      if (this.isFirst) {
         this.rideFragment.unlockRetryCount++;
      } else {
         this.rideFragment.retryCount++;
      }

      return rd.f_2.a;
   }
}
