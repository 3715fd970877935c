/*
 * Click handler that dismisses a dialog and then counts the dismissal on the dashboard fragment,
 * choosing the counter by the flag fixed at construction.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import in.quavovel.zalbevex.fragments.DashBoardFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DialogDismissAction extends Lambda implements Function1 {
   public final AppCompatDialog dialog;
   public final boolean isFirst;
   public final DashBoardFragment rideFragment;

   public DialogDismissAction(AppCompatDialog dialog, boolean isFirst, DashBoardFragment rideFragment) {
      super(1);
      this.dialog = dialog;
      this.isFirst = isFirst;
      this.rideFragment = rideFragment;
   }

   @Override
   public final Object invoke(Object view) {
      Intrinsics.checkNotNullParameter((View)view, "it");
      this.dialog.dismiss();
      // A true isFirst bumps pendingRetries and a false one bumps lockRetries. Each click adds
      // exactly one to one counter, after the dialog has been dismissed.
      if (this.isFirst) {
         this.rideFragment.pendingRetries++;
      } else {
         this.rideFragment.lockRetries++;
      }

      return Unit.INSTANCE;
   }
}
