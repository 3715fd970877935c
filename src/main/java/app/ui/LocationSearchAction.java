package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import in.quavovel.zalbevex.R;

public final class LocationSearchAction extends be.e implements ae.l_2 {
   public final CycleIssueFragment fragment;

   public LocationSearchAction(CycleIssueFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public final Object g(Object view) {
      // The location field is cleared first. A coordinate of exactly 0.0 on either axis counts as
      // unknown and triggers a new location request.
      w.d_2.k((View)view, "it");
      View rootView = this.fragment.rootView;
      if (rootView == null) {
         w.d_2.V("rootView");
         throw (RuntimeException)null;
      }

      ((AppCompatEditText)rootView.findViewById(R.id.etLocation)).setText("");
      // a known position is resolved to an address, otherwise the position is requested first
      if (this.fragment.latitude != 0.0 && this.fragment.longitude != 0.0) {
         this.fragment.new LocationFetchTask().execute(new Double[0]);
      } else {
         this.fragment.requestLocationUpdates();
      }

      return rd.f_2.a;
   }
}
