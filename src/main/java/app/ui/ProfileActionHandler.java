package app.ui;

import android.view.View;

import in.quavovel.zalbevex.fragments.ProfileFragment;

public final class ProfileActionHandler extends be.e implements ae.l_2 {
   public final ProfileFragment fragment;

   public ProfileActionHandler(ProfileFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public final Object g(Object view) {
      w.d_2.k((View)view, "it");
      this.fragment.submitProfile();
      return rd.f_2.a;
   }
}
