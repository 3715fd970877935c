/*
 * Click handler that only dismisses the dialog it was built with. The clicked view is null-checked
 * and otherwise unused, and Unit is returned.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DialogCloseAction extends Lambda implements Function1 {
   public final AppCompatDialog dialog;

   public DialogCloseAction(AppCompatDialog dialog) {
      super(1);
      this.dialog = dialog;
   }

   @Override
   public final Object invoke(Object view) {
      Intrinsics.checkNotNullParameter((View)view, "it");
      this.dialog.dismiss();
      return Unit.INSTANCE;
   }
}
