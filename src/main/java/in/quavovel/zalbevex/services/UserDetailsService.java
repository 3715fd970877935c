/*
 * IntentService that fetches user data on a worker thread for two actions: USER_DETAILS loads the
 * stored user through getUser, and TOP_USER asks getUsersReport for the user's city. Launcher
 * builds the explicit intents, and the static fetchUserDetails and syncUserData wrap its two
 * methods. Results go to callbacks that are each given this service. broadcastUserDetails sends a
 * "user" local broadcast carrying a type and the user as JSON.
 */
package in.quavovel.zalbevex.services;

import ac.TopUserCallback;
import ac.UserDetailsCallback;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import app.parking.PreferenceStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import in.quavovel.zalbevex.Ilc;

import java.util.HashMap;
import java.util.Objects;

import zalbevex.ApiClient;

import prefs.AppPrefs;

import app.account.UserResponse;

/**
 * An [IntentService] subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public final class UserDetailsService extends IntentService {
   public static final Launcher launcher = new Launcher();

   public UserDetailsService() {
      super("UserDetailsService");
   }

   @Override
   public final void onHandleIntent(Intent intent) {
      String action;
      if (intent != null) {
         action = intent.getAction();
      } else {
         action = null;
      }

      if (action != null) {
         int hashCode = action.hashCode();
         // Only an action with hash 2041692655 can reach the USER_DETAILS branch. TOP_USER is
         // checked for every other hash, and equals confirms both.
         if (hashCode != 2041692655) {
            if (hashCode == -1984410282 && action.equals("`in`.quavovel.zalbevex.services.action.TOP_USER")) {
               HashMap<String, Object> params = new HashMap<>();
               // city_id falls back to 0 when no city is stored, and limit is fixed at 1.
               params.put("city_id", AppPrefs.getInstance().preferences.getLong("user_city_id", 0L));
               params.put("limit", 1);
               ApiClient.instance.createApi().getUsersReport(params).enqueue(new TopUserCallback(this));
            }
         } else if (action.equals("`in`.quavovel.zalbevex.services.action.USER_DETAILS")) {
            ApiClient.instance.createApi().getUser(AppPrefs.getInstance().getUserId()).enqueue(new UserDetailsCallback(this));
         }
      }

   }

   /**
    * A null response is sent as an empty user_details string, so receivers get the type either
    * way. A null service throws NullPointerException before anything is sent.
    */
   public static final void broadcastUserDetails(UserDetailsService service, UserResponse userResponse, int type) {
      Objects.requireNonNull(service);
      Intent intent = new Intent("user");
      intent.putExtra("type", type);
      String userDetails;
      if (userResponse != null) {
         Ilc.AppHelperCompanion companion = Ilc.companion;
         userDetails = Ilc.jsonParser.toJson(userResponse);
      } else {
         userDetails = "";
      }

      intent.putExtra("user_details", userDetails);
      LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
   }

   /** The launcher's two starts under the names the home screen calls. */
   public static void fetchUserDetails(Context context) {
      launcher.startUserDetailsService(context);
   }

   /**
    * Starts the TOP_USER action, not a user-details fetch.
    */
   public static void syncUserData(Context context) {
      launcher.startTopUserService(context);
   }

   public static final class Launcher {
      public final void startUserDetailsService(Context context) {
         // Sets the shared AppPrefs store from this context before startService, so it is in place
         // by the time onHandleIntent reads AppPrefs.
         AppPrefs.store = PreferenceStore.Companion.getInstance(context);
         Intent intent = new Intent(context, UserDetailsService.class);
         intent.setAction("`in`.quavovel.zalbevex.services.action.USER_DETAILS");
         context.startService(intent);
      }

      public final void startTopUserService(Context context) {
         AppPrefs.store = PreferenceStore.Companion.getInstance(context);
         Intent intent = new Intent(context, UserDetailsService.class);
         intent.setAction("`in`.quavovel.zalbevex.services.action.TOP_USER");
         context.startService(intent);
      }
   }
}
