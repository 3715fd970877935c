/*
 * Receives Firebase Cloud Messaging pushes and token refreshes for the app. onMessageReceived
 * handles the notification part first and keeps its tag and link path in fields. It then passes
 * any data map to handleDataPayload, which shows a titled payload and sends anything else to
 * handleStatusPayload for ride and user-activity updates. Each display path first asks whether the
 * app is in the background: if so it builds a system notification through showNotification, and
 * otherwise it sends a local "pushNotification" broadcast and plays an alarm sound. onNewToken
 * sends the new token, with the stored user's email and mobile number, to the user-update API.
 */
package in.quavovel.zalbevex.services;

import ac.UserUpdateCallback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.parking.NotificationHelper;

import com.google.firebase.messaging.FirebaseMessagingService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import kotlin.text.StringsKt;

import in.quavovel.zalbevex.Ilc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import zalbevex.ApiClient;
import zalbevex.ApiService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.trip.PushPayload;
import app.trip.Trip;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.AppPrefs;

import kotlin.jvm.internal.Intrinsics;

import app.account.User;
import app.account.UserResponse;

public final class AppMessageService extends FirebaseMessagingService {
   /**
    * Parses a trip's startedAt in handleStatusPayload. A value that doesn't match this pattern
    * makes parse throw ParseException, which ends in the catch of onMessageReceived, so the
    * message is dropped.
    */
   public final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
   /**
    * Formats only the time of day for the ride message, so a start at 14:05:09 gives "Ride
    * finished at 14:05:09".
    */
   public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
   /**
    * Path of the latest notification link, handed to NotificationHelper by showNotification. It is
    * overwritten only when a message has a link, so a message without one uses the path from an
    * earlier message on this instance, or null if none came.
    */
   public String uriPath;
   /**
    * Action for the intents behind background notifications. It starts with the value shown and is
    * replaced by each notification message's tag, or by its collapse key when the tag is null, so
    * data-only messages reuse the last value.
    */
   public String activityAction = "FCM_USER_ACTIVITY";

   /**
    * Handles one push in two independent stages, the notification part and then the data map, so a
    * message that carries both can produce two notifications or broadcasts.
    */
   @Override
   public final void onMessageReceived(RemoteMessage remoteMessage) {
      if (remoteMessage.getNotification() != null) {
         RemoteMessage.Notification notification = remoteMessage.getNotification();
         Intrinsics.checkNotNull(notification);
         String tag = notification.getTag();
         if (tag == null) {
            tag = remoteMessage.getCollapseKey();
         }

         this.activityAction = tag;
         notification = remoteMessage.getNotification();
         Intrinsics.checkNotNull(notification);
         String link = notification.getLink() != null ? notification.getLink().toString() : null;
         Uri linkUri = link != null ? Uri.parse(link) : null;
         if (linkUri != null) {
            notification = remoteMessage.getNotification();
            Intrinsics.checkNotNull(notification);
            String currentLink = notification.getLink() != null ? notification.getLink().toString() : null;
            Uri uri;
            if (currentLink != null) {
               uri = Uri.parse(currentLink);
            } else {
               uri = null;
            }

            // The link parsed, so uri is non-null here. A link without a path fails checkNotNull,
            // and the exception leaves onMessageReceived before the data stage runs.
            Intrinsics.checkNotNull(uri);
            String path = uri.getPath();
            Intrinsics.checkNotNull(path);
            this.uriPath = path;
         }
      }

      if (remoteMessage.getNotification() != null) {
         RemoteMessage.Notification notification = remoteMessage.getNotification();
         Intrinsics.checkNotNull(notification);
         if (notification.getBody() != null) {
            notification = remoteMessage.getNotification();
            Intrinsics.checkNotNull(notification);
            String bodyText = notification.getBody();
            Intrinsics.checkNotNull(bodyText);
            boolean hasBody;
            if (bodyText.length() > 0) {
               hasBody = true;
            } else {
               hasBody = false;
            }

            // A missing or empty body means nothing is shown for the notification part, but the
            // data stage still runs.
            if (hasBody) {
               notification = remoteMessage.getNotification();
               Intrinsics.checkNotNull(notification);
               String body = notification.getBody();
               notification = remoteMessage.getNotification();
               Intrinsics.checkNotNull(notification);
               String title = notification.getTitle();
               NotificationHelper.ForegroundChecker foregroundChecker = NotificationHelper.foregroundChecker;
               Context applicationContext = this.getApplicationContext();
               Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
               if (!foregroundChecker.isAppInBackground(applicationContext)) {
                  // App is open: hand the message to the running screens.
                  Intent broadcast = new Intent("pushNotification");
                  broadcast.putExtra("message", body);
                  // The body is sent as both message and status.
                  broadcast.putExtra("status", body);
                  String displayTitle = title;
                  if (title == null) {
                     displayTitle = "Alert";
                  }

                  broadcast.putExtra("title", displayTitle);
                  // Case-sensitive substring test: a title such as "We've refunded your deposit"
                  // gets type 10, while "Alert" or any other title gets type 1.
                  if (StringsKt.contains(displayTitle, "We've refunded", false)) {
                     broadcast.putExtra("type", 10);
                  } else {
                     broadcast.putExtra("type", 1);
                  }

                  LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
                  applicationContext = this.getApplicationContext();
                  Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                  (new NotificationHelper(applicationContext)).playAlarmSound();
               } else {
                  String action = this.activityAction;
                  // The action comes from this message's tag or collapse key. The background
                  // notification always uses type 1 and skips the refund check.
                  Intent notificationIntent = new Intent(action);
                  notificationIntent.setFlags(603979776);
                  notificationIntent.putExtra("message", body);
                  String displayTitle = title;
                  if (title == null) {
                     displayTitle = "Alert";
                  }

                  notificationIntent.putExtra("title", displayTitle);
                  notificationIntent.putExtra("type", 1);
                  applicationContext = this.getApplicationContext();
                  Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                  // body is non-empty here because of the hasBody check above.
                  Intrinsics.checkNotNull(body);
                  showNotification(applicationContext, displayTitle, body, notificationIntent);
               }
            }
         }
      }

      Map<String, String> data = remoteMessage.getData();
      Intrinsics.checkNotNullExpressionValue(data, "remoteMessage.data");
      // Any exception from handleDataPayload or handleStatusPayload, including parse and
      // null-check failures, is swallowed by the catch below.
      if (!data.isEmpty()) {
         try {
            Map<String, String> payload = remoteMessage.getData();
            this.handleDataPayload(new JSONObject(payload));
         } catch (Exception ignored) {
            // Malformed data payloads are ignored.
         }
      }

   }

   /**
    * Called with a refreshed token. Nothing is sent unless the "user" preference holds JSON that
    * parses to a UserResponse with a non-null user.
    */
   @Override
   public final void onNewToken(String token) {
      Intrinsics.checkNotNullParameter(token, "token");
      Ilc.AppHelperCompanion companion = Ilc.companion;
      String userJson = AppPrefs.getInstance().preferences.getString("user", "");
      UserResponse userResponse = Ilc.jsonParser.fromJson(userJson, UserResponse.class);
      if ((userResponse != null ? userResponse.user : null) != null) {
         HashMap<String, RequestBody> parts = new HashMap<>();
         User user = userResponse.user;
         Intrinsics.checkNotNull(user);
         if (user.email != null) {
            user = userResponse.user;
            Intrinsics.checkNotNull(user);
            String userEmail = user.email;
            Intrinsics.checkNotNull(userEmail);
            parts.put("user[email]", this.toRequestBody(userEmail));
         }

         user = userResponse.user;
         Intrinsics.checkNotNull(user);
         String mobileNumber = user.mobileNumber;
         // Email is optional but the mobile number is not: a null value throws here and no request
         // is sent.
         Intrinsics.checkNotNull(mobileNumber);
         parts.put("user[mobile_number]", this.toRequestBody(mobileNumber));
         boolean hasToken;
         if (token.length() > 0) {
            hasToken = true;
         } else {
            hasToken = false;
         }

         // An empty token still sends the update, only without the firebase_key part.
         if (hasToken) {
            parts.put("user[firebase_key]", this.toRequestBody(token));
         }

         ApiService apiService = ApiClient.instance.createApi();
         long userId = AppPrefs.getInstance().getUserId();
         String email = AppPrefs.getInstance().preferences.getString("email", "");
         Intrinsics.checkNotNull(email);
         String authToken = AppPrefs.getInstance().preferences.getString("user_auth_token", "");
         Intrinsics.checkNotNull(authToken);
         // Runs asynchronously. The call takes the stored user id, the "email" preference and the
         // stored auth token along with the form parts, and the callback receives the parsed
         // userResponse.
         apiService.updateUser(userId, email, authToken, parts).enqueue(new UserUpdateCallback(userResponse));
      }

   }

   /**
    * Wraps a string as a text/plain request body for one form part of updateUser.
    */
   public final RequestBody toRequestBody(String value) {
      return RequestBody.create(MediaType.parse("text/plain"), value);
   }

   /**
    * Creates a NotificationHelper on each call and passes the current uriPath along with the
    * title, body and tap intent.
    */
   public final void showNotification(Context context, String title, String body, Intent intent) {
      (new NotificationHelper(context)).showNotification(title, body, intent, this.uriPath);
   }

   /**
    * A payload with a non-empty title gets a notification or a broadcast. Anything else, including
    * a payload whose title is missing or empty, goes to handleStatusPayload. The background test
    * is checked the other way round from onMessageReceived, with the notification branch first.
    */
   public final void handleDataPayload(JSONObject json) throws ParseException, JSONException {
      try {
         Ilc.AppHelperCompanion companion = Ilc.companion;
         PushPayload payload = Ilc.jsonParser.fromJson(json.toString(), PushPayload.class);
         if ((payload != null ? payload.title : null) != null) {
            String payloadTitle = payload.title;
            Intrinsics.checkNotNull(payloadTitle);
            boolean hasTitle;
            if (payloadTitle.length() > 0) {
               hasTitle = true;
            } else {
               hasTitle = false;
            }

            if (hasTitle) {
               String title = payload.title;
               String message = payload.message;
               NotificationHelper.ForegroundChecker foregroundChecker = NotificationHelper.foregroundChecker;
               Context applicationContext = this.getApplicationContext();
               Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
               // Background: message must be non-null here, or checkNotNull throws and the
               // exception reaches the catch in onMessageReceived.
               if (foregroundChecker.isAppInBackground(applicationContext)) {
                  String action = this.activityAction;
                  Intent notificationIntent = new Intent(action);
                  notificationIntent.setFlags(603979776);
                  notificationIntent.putExtra("message", message);
                  notificationIntent.putExtra("title", title);
                  notificationIntent.putExtra("type", 1);
                  applicationContext = this.getApplicationContext();
                  Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                  Intrinsics.checkNotNull(title);
                  Intrinsics.checkNotNull(message);
                  this.showNotification(applicationContext, title, message, notificationIntent);
               } else {
                  Intent broadcast = new Intent("pushNotification");
                  broadcast.putExtra("title", title);
                  broadcast.putExtra("message", message);
                  // Titled data payloads carry an empty status, whereas notification messages
                  // repeat the body there.
                  broadcast.putExtra("status", "");
                  Intrinsics.checkNotNull(title);
                  if (StringsKt.contains(title, "We've refunded", false)) {
                     broadcast.putExtra("type", 10);
                  } else {
                     broadcast.putExtra("type", 1);
                  }

                  LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
                  applicationContext = this.getApplicationContext();
                  Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                  (new NotificationHelper(applicationContext)).playAlarmSound();
               }

               // Returning stops a titled payload from also being treated as a status update.
               return;
            }
         }

         // Payloads without a title are treated as ride or user status updates.
         this.handleStatusPayload(json);
      } catch (JSONException e) {
         this.handleStatusPayload(json);
      }

   }

   /**
    * Reads the payload as a Trip. "user_inactive" clears the "user_active" flag, "user_active"
    * sets it through the last line, and any other status is shown as a ride event. When parsing
    * gives no Trip, only the raw "status" key is read, and getString throws JSONException if that
    * key is absent.
    */
   public final void handleStatusPayload(JSONObject json) throws ParseException, JSONException {
      Ilc.AppHelperCompanion companion = Ilc.companion;
      Trip trip = Ilc.jsonParser.fromJson(json.toString(), Trip.class);
      if (trip != null) {
         if (Intrinsics.areEqual(trip.status, "user_inactive")) {
            AppPrefs.getInstance().putBoolean("user_active", false);
            return;
         }

         if (!Intrinsics.areEqual(trip.status, "user_active")) {
            String startedAt = trip.startedAt;
            Intrinsics.checkNotNull(startedAt);
            // startedAt must be present and match isoDateFormat. For example, status "started"
            // gives "Ride  started at" followed by the HH:mm:ss part of startedAt.
            Date startDate = this.isoDateFormat.parse(startedAt);
            Intrinsics.checkNotNull(startDate);
            String message = "Ride  " + trip.status + " at " + this.timeFormat.format(startDate);
            String status = trip.status;
            boolean hasStatus = false;
            if (status != null) {
               boolean notEmpty;
               if (status.length() > 0) {
                  notEmpty = true;
               } else {
                  notEmpty = false;
               }

               if (notEmpty) {
                  hasStatus = true;
               }
            }

            // Only a "finished" ride resets the stored ride id to 0 and blanks mac_id and
            // device_name.
            if (hasStatus && Intrinsics.areEqual(trip.status, "finished")) {
               AppPrefs.getInstance().putLong("ride_id", 0L);
               AppPrefs.getInstance().putString("mac_id", "");
               AppPrefs.getInstance().putString("device_name", "");
            }

            NotificationHelper.ForegroundChecker foregroundChecker = NotificationHelper.foregroundChecker;
            Context applicationContext = this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            if (foregroundChecker.isAppInBackground(applicationContext)) {
               String action = this.activityAction;
               Intent notificationIntent = new Intent(action);
               notificationIntent.setFlags(603979776);
               notificationIntent.putExtra("message", message);
               notificationIntent.putExtra("status", trip.status);
               String tripId = trip.id;
               Intrinsics.checkNotNull(tripId);
               // trip.id must be a numeric string, or Long.parseLong throws NumberFormatException
               // and no notification is shown. Type 2 goes with these ride-detail extras.
               notificationIntent.putExtra("id", Long.parseLong(tripId));
               notificationIntent.putExtra("title", "Ride Details ");
               notificationIntent.putExtra("type", 2);
               applicationContext = this.getApplicationContext();
               Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
               this.showNotification(applicationContext, "Ride Details ", message, notificationIntent);
               return;
            }

            // Foreground: the same extras as the notification intent, sent as a local broadcast
            // followed by the alarm sound.
            Intent broadcast = new Intent("pushNotification");
            broadcast.putExtra("message", message);
            broadcast.putExtra("status", trip.status);
            broadcast.putExtra("title", "Ride Details ");
            String tripId = trip.id;
            Intrinsics.checkNotNull(tripId);
            broadcast.putExtra("id", Long.parseLong(tripId));
            broadcast.putExtra("type", 2);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
            applicationContext = this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            (new NotificationHelper(applicationContext)).playAlarmSound();
            return;
         }
      } else {
         // Fallback used when the parser gave no Trip.
         String status = json.getString("status");
         Intrinsics.checkNotNullExpressionValue(status, "json.getString(\"status\")");
         if (Intrinsics.areEqual(status, "user_inactive")) {
            AppPrefs.getInstance().putBoolean("user_active", false);
            return;
         }

         // In this branch any status other than the two activity values is ignored.
         if (!Intrinsics.areEqual(status, "user_active")) {
            return;
         }
      }

      // Reached only for status "user_active", whether it came from the Trip or from the raw key.
      AppPrefs.getInstance().putBoolean("user_active", true);
   }
}
