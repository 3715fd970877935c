/*
 * Click handler on the issue screen that clears the location field and then refills it from the
 * device position. It either resolves the stored coordinates in a background task or asks the
 * fragment for fresh location updates.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import in.quavovel.zalbevex.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LocationSearchAction extends Lambda implements Function1 {
   public final CycleIssueFragment fragment;

   public LocationSearchAction(CycleIssueFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object view) {
      Intrinsics.checkNotNullParameter((View)view, "it");
      View rootView = this.fragment.rootView;
      if (rootView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("rootView");
         throw (RuntimeException)null;
      }

      ((AppCompatEditText)rootView.findViewById(R.id.etLocation)).setText("");
      // a known position is resolved to an address, otherwise the position is requested first
      if (this.fragment.latitude != 0.0 && this.fragment.longitude != 0.0) {
         // Both coordinates must be non-zero. A position with a latitude of exactly 0.0, or a
         // longitude of exactly 0.0, counts as unknown and takes the update path.
         this.fragment.new ReverseGeocodeTask().execute(new Double[0]);
      } else {
         this.fragment.requestLocationUpdates();
      }

      return Unit.INSTANCE;
   }
}
