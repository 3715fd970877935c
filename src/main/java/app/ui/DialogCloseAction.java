package app.ui;

import android.view.View;

public final class DialogCloseAction extends be.e implements ae.l_2 {
   public final f.p_2 dialog;

   public DialogCloseAction(f.p_2 dialog) {
      super(1);
      this.dialog = dialog;
   }

   @Override
   public final Object g(Object view) {
      w.d_2.k((View)view, "it");
      this.dialog.dismiss();
      return rd.f_2.a;
   }
}
