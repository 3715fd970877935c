package app.ui;

import android.util.Log;

import app.parking.ClickCallback;

import in.quavovel.zalbevex.R;

public final class UnlockClickListener implements ClickCallback {
   public final HomeFragment fragment;

   public UnlockClickListener(HomeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick() {
      Log.d("CooRides", "Coo Messages unlock button clicked");
      String text = this.fragment.H(R.string.connecting_to_the_cycle_please_wait);
      w.d_2.j(text, "getString(R.string.conne\u2026to_the_cycle_please_wait)");
      this.fragment.showProgressMessage(text);
      this.fragment.isCheckingBattery = true;
      this.fragment.isBatteryCheckPending = true;
      this.fragment.batteryReadRequested = false;
      String macId = this.fragment.macId;
      w.d_2.i(macId);
      // V3 locks use operation mode 1, all others mode 4
      this.fragment.operationState = !he.j_2.G(macId, "V3", false) ? 4 : 1;
      this.fragment.sendBleCommand(26);
   }
}
