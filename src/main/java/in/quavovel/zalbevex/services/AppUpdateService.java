/*
 * Asks the server about app versions: for the UPDATE_APP action only, onHandleIntent runs on the
 * IntentService worker thread, sends the app_version string resource and the package name to
 * getAppVersions, and leaves the response to AppVersionCallback.
 */
package in.quavovel.zalbevex.services;

import ac.AppVersionCallback;

import android.app.IntentService;
import android.content.Intent;

import in.quavovel.zalbevex.R;

import java.util.HashMap;

import zalbevex.ApiClient;

import kotlin.jvm.internal.Intrinsics;

/**
 * An [IntentService] subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public final class AppUpdateService extends IntentService {

   public static final Companion companion = new Companion();

   public AppUpdateService() {
      super("AppUpdateService");
   }

   @Override
   public final void onHandleIntent(Intent intent) {
      String action;
      if (intent != null) {
         action = intent.getAction();
      } else {
         action = null;
      }

      // A null intent, a null action and any other action are ignored. The hash comparison is a
      // quick filter before equals.
      if (action != null && action.hashCode() == 1903205900 && action.equals("`in`.quavovel.zalbevex.services.action.UPDATE_APP")) {
         HashMap<String, Object> params = new HashMap<>();
         String appVersion = this.getString(R.string.app_version);
         Intrinsics.checkNotNullExpressionValue(appVersion, "getString(R.string.app_version)");
         params.put("version_number", appVersion);
         params.put("package_name", "in.quavovel.zalbevex");
         ApiClient.instance.createApi().getAppVersions(params).enqueue(new AppVersionCallback(this));
      }

   }

   public static final class Companion {
   }
}
