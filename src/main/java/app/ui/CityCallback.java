/*
 * Receives the city lookup result during sign-in, caches the returned city and its settings in app
 * preferences, and then moves the auth fragment on to the dashboard. Navigation happens on every
 * outcome: a successful save, an HTTP error, a non-success status and a network failure all end in
 * navigateToDashboard, and the failure path shows a toast first. Progress is dismissed first in
 * both callbacks.
 */
package app.ui;

import android.widget.Toast;

import cities.City;
import cities.CityResponse;
import com.google.gson.Gson;

import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;

import prefs.AppPrefs;

import java.io.IOException;
import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CityCallback implements Callback<CityResponse> {
   public final AuthFragment fragment;

   public CityCallback(AuthFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onResponse(Call<CityResponse> call, Response<CityResponse> response) {
      Intrinsics.checkNotNullParameter(call, "call");
      Intrinsics.checkNotNullParameter(response, "response");
      this.fragment.dismissProgress();
      if (response.isSuccessful()) {
         CityResponse body = response.body();
         if (body != null) {
            String status = body.getStatus();
            Intrinsics.checkNotNull(status);
            // The status comparison is exact and case-sensitive. A null status throws at the check
            // above before this test is reached.
            if (StringsKt.equals(status, "success", false)) {
               City item = body.getData();
               Gson gson = Ilc.mGson;
               // The same JSON of the city is stored under both the cities and city keys,
               // serialized with the shared Gson instance.
               String json = gson.toJson(item);
               Intrinsics.checkNotNullExpressionValue(json, "Ilc.mGson.toJson(item)");
               AppPrefs.getPreferences().putString("cities", json);
               json = gson.toJson(item);
               Intrinsics.checkNotNullExpressionValue(json, "Ilc.mGson.toJson(item)");
               AppPrefs.getPreferences().putString("city", json);
               // item must be non-null from here, since its id is read and unboxed into the
               // preference.
               Intrinsics.checkNotNull(item);
               Long id = item.getId();
               Intrinsics.checkNotNull(id);
               AppPrefs.getPreferences().putLong("user_city_id", id);
               if (item.getHelpline1() != null) {
                  String helpline1 = item.getHelpline1();
                  Intrinsics.checkNotNull(helpline1);
                  AppPrefs.getPreferences().putString("help_line_number", helpline1);
               }

               // Both helplines write the same help_line_number key, so when both are present
               // helpline2 is the value that remains.
               if (item.getHelpline2() != null) {
                  String helpline2 = item.getHelpline2();
                  Intrinsics.checkNotNull(helpline2);
                  AppPrefs.getPreferences().putString("help_line_number", helpline2);
               }

               if (item.getBusinessModel() != null) {
                  String businessModel = item.getBusinessModel();
                  Intrinsics.checkNotNull(businessModel);
                  AppPrefs.getPreferences().putString("business_model", businessModel);
               }

               // The minimum balance is stored as a long via an explicit cast, and allow_pause is
               // written on every successful save.
               AppPrefs.getPreferences().putLong("minimum_balance", (long)item.getMinimumBalance());
               AppPrefs.getPreferences().putBoolean("allow_pause", item.getAllowPause());
            }
         }
      }

      // This is reached for every response, so the dashboard opens even when nothing was cached.
      AuthFragment.navigateToDashboard(this.fragment);
   }

   @Override
   public final void onFailure(Call<CityResponse> call, Throwable t) {
      Intrinsics.checkNotNullParameter(call, "call");
      Intrinsics.checkNotNullParameter(t, "t");
      this.fragment.dismissProgress();
      // An IOException selects the internet message, and any other error selects the generic one.
      int id = t instanceof IOException ? R.string.please_check_internet_try_again : R.string.unknow_issue_try_again;
      FragmentActivity context = this.fragment.mContext;
      if (context == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mContext");
         throw (RuntimeException)null;
      }

      Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
      AuthFragment.navigateToDashboard(this.fragment);
   }
}
