package app.ui;

import android.widget.Toast;

import cities.City;
import cities.CityResponse;

import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;

import prefs.AppPrefs;

import java.io.IOException;

public final class CityCallback implements hf.d_2<CityResponse> {
   public final OtpVerifyFragment fragment;

   public CityCallback(OtpVerifyFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void a(hf.b_2<CityResponse> call, hf.y_2<CityResponse> response) {
      w.d_2.k(call, "call");
      w.d_2.k(response, "response");
      this.fragment.dismissProgress();
      if (response.a()) {
         CityResponse body = response.b;
         if (body != null) {
            String status = body.getStatus();
            w.d_2.i(status);
            if (he.h_2.C(status, "success")) {
               City item = body.getData();
               ma.i_2 gson = Ilc.mGson;
               // The same city JSON is stored under both "cities" and "city".
               String json = gson.f(item);
               w.d_2.j(json, "Ilc.mGson.toJson(item)");
               AppPrefs.getPreferences().putString("cities", json);
               json = gson.f(item);
               w.d_2.j(json, "Ilc.mGson.toJson(item)");
               AppPrefs.getPreferences().putString("city", json);
               w.d_2.i(item);
               Long id = item.getId();
               w.d_2.i(id);
               AppPrefs.getPreferences().putLong("user_city_id", id);
               if (item.getHelpline1() != null) {
                  String helpline1 = item.getHelpline1();
                  w.d_2.i(helpline1);
                  AppPrefs.getPreferences().putString("help_line_number", helpline1);
               }

               // Both helplines are written to the same key, so when both are present the second
               // one is what remains stored.
               if (item.getHelpline2() != null) {
                  String helpline2 = item.getHelpline2();
                  w.d_2.i(helpline2);
                  AppPrefs.getPreferences().putString("help_line_number", helpline2);
               }

               // A city without a business model leaves any previously stored value untouched. The
               // same holds for the helplines.
               if (item.getBusinessModel() != null) {
                  String businessModel = item.getBusinessModel();
                  w.d_2.i(businessModel);
                  AppPrefs.getPreferences().putString("business_model", businessModel);
               }

               AppPrefs.getPreferences().putLong("minimum_balance", (long)item.getMinimumBalance());
               AppPrefs.getPreferences().putBoolean("allow_pause", item.getAllowPause());
            }
         }
      }

      OtpVerifyFragment.navigateToDashboard(this.fragment);
   }

   @Override
   public final void e(hf.b_2<CityResponse> call, Throwable t) {
      w.d_2.k(call, "call");
      w.d_2.k(t, "t");
      this.fragment.dismissProgress();
      int id = t instanceof IOException ? R.string.please_check_internet_try_again : R.string.unknow_issue_try_again;
      androidx.fragment.app.s_2 context = this.fragment.mContext;
      if (context == null) {
         w.d_2.V("mContext");
         throw (RuntimeException)null;
      }

      Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
      OtpVerifyFragment.navigateToDashboard(this.fragment);
   }
}
