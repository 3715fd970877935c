/*
 * Submit handler on the issue screen that checks the entered serial and a location before filing a
 * complaint. Location updates are stopped first in every case. With a serial and non-zero
 * coordinates it submits directly, and with a serial and only a typed address it geocodes the
 * address in a background task. Otherwise it toasts what is missing through the host
 * DashBoardActivity.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.DashBoardActivity;

import java.util.Locale;
import androidx.fragment.app.FragmentActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class SerialSubmitAction extends Lambda implements Function1 {
   public final CycleIssueFragment fragment;

   public SerialSubmitAction(CycleIssueFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object view) {
      Intrinsics.checkNotNullParameter((View)view, "it");
      this.fragment.stopLocationUpdates();
      int serialLength = String.valueOf(((AppCompatEditText)this.fragment.findViewByIdCached(R.id.etSerial)).getText()).length();
      DashBoardActivity activity;
      String message;
      if (serialLength > 0) {
         // Both coordinates must be non-zero. Exactly 0.0 in either one sends the flow to the
         // typed address.
         if (this.fragment.latitude != 0.0 && this.fragment.longitude != 0.0) {
            CycleIssueFragment.submitComplaint(this.fragment);
         } else if (String.valueOf(((AppCompatEditText)this.fragment.findViewByIdCached(R.id.etLocation)).getText()).length() > 0) {
            // The emptiness test runs on the untrimmed text, so an address of only spaces, such as
            // "   ", passes it and yields an empty query.
            String address = StringsKt.trim(String.valueOf(((AppCompatEditText)this.fragment.findViewByIdCached(R.id.etLocation))
                    .getText())).toString();
            // Lowercasing with the English locale keeps the query independent of the device
            // locale, for example of the Turkish dotted and dotless i rules.
            Locale locale = Locale.ENGLISH;
            Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
            String query = address.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(query, "this as java.lang.String).toLowerCase(locale)");
            this.fragment.new ForwardGeocodeTask(query).execute(new String[0]);
         } else {
            FragmentActivity hostContext = this.fragment.hostContext;
            if (hostContext == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mContext");
               throw (RuntimeException)null;
            }

            // The host must be a DashBoardActivity, because any other host makes this cast throw a
            // ClassCastException.
            activity = (DashBoardActivity)hostContext;
            message = this.fragment.getString(R.string.enter_address);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.enter_address)");
            activity.showToast(message);
         }
      } else {
         FragmentActivity hostContext = this.fragment.hostContext;
         if (hostContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw (RuntimeException)null;
         }

         activity = (DashBoardActivity)hostContext;
         message = this.fragment.getString(R.string.scan_enter_cycle_number);
         Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.scan_enter_cycle_number)");
         activity.showToast(message);
      }

      return Unit.INSTANCE;
   }
}
