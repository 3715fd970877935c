/*
 * Unlock handler for the tariff dialog. It shows a connecting message, resets the fragment's
 * battery-check flags, picks an operation mode from the lock's MAC and then calls sendBleCommand
 * with 26.
 */
package app.ui;

import android.util.Log;

import app.parking.ClickCallback;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.fragments.DashBoardFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UnlockClickListener implements ClickCallback {
   public final DashBoardFragment fragment;

   public UnlockClickListener(DashBoardFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick() {
      Log.d("CooRides", "Coo Messages unlock button clicked");
      String text = this.fragment.getString(R.string.connecting_to_the_cycle_please_wait);
      Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.conne\u2026to_the_cycle_please_wait)");
      this.fragment.showProgressMessage(text);
      this.fragment.isCheckingBattery = true;
      this.fragment.isBatteryCheckPending = true;
      this.fragment.batteryReadRequested = false;
      String macId = this.fragment.macId;
      // macId must already be set, as RideStartCallback does before opening the tariff dialog; a
      // null value throws here.
      Intrinsics.checkNotNull(macId);
      // V3 locks use operation mode 1, all others mode 4
      this.fragment.pendingOperation = !StringsKt.contains(macId, "V3", false) ? 4 : 1;
      // The match is case-sensitive, so a MAC such as "AB-V3-01" yields mode 1 and "ab-v3-01"
      // yields 4. The mode is set before the command is sent.
      this.fragment.sendBleCommand(26);
   }
}
