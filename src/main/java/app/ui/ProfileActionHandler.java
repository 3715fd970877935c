/*
 * Click handler that forwards any click to the profile fragment's submitProfile. It ignores which
 * view was clicked beyond a null check and returns Unit, as a Kotlin single-argument function
 * must.
 */
package app.ui;

import android.view.View;

import in.quavovel.zalbevex.fragments.ProfileFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProfileActionHandler extends Lambda implements Function1 {
   public final ProfileFragment fragment;

   public ProfileActionHandler(ProfileFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object view) {
      Intrinsics.checkNotNullParameter((View)view, "it");
      this.fragment.submitProfile();
      return Unit.INSTANCE;
   }
}
