/*
 * Builds one map of event fields per call and adds it as a new document to the "events"
 * collection. logRideEvent and the Companion's short click form both end in logEvent, the only
 * place the map is built. The signed-in user id is added only while AppPrefs.store exists. The
 * date and time fields come from the device clock at the moment of the call, independent of the
 * start and end strings the caller passes.
 */
package app.parking;

import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import prefs.AppPrefs;

/**
 * The app's event log: each event is added to the Firestore collection "events" in the
 * background. Logging never throws into the caller; a failed write is lost.
 */
public final class Analytics {
    /**
     * Lets callers reach the three-argument click form as Analytics.Companion.logEvent; the
     * instance holds no state.
     */
    public static final Companion Companion = new Companion();

    private Analytics() {
    }

    /**
     * Logs one event. durationSec is the time the operation took; start and end are the
     * operation's formatted start and end times; lat/lng the device position (0 when unknown).
     */
    public static void logEvent(String message, String event, String status, String cycleId, String macId,
                                String appVersion, long durationSec, String source, double lat, double lng,
                                String start, String end, int eventCode) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("message", message);
        data.put("event", event);
        data.put("status", status);
        data.put("cycle_id", cycleId);
        data.put("mac_id", macId);
        data.put("app_version", appVersion);
        data.put("duration", durationSec);
        data.put("source", source);
        data.put("latitude", lat);
        data.put("longitude", lng);
        data.put("start", start);
        data.put("end", end);
        data.put("event_code", eventCode);
        try {
            // When the store has not been created yet, user_id is left out of the map entirely
            // rather than written as null.
            if (AppPrefs.store != null) {
                data.put("user_id", AppPrefs.store.getUserId());
            }
            // One Date feeds both fields, so the date and time can never straddle midnight the way
            // two separate clock reads could.
            Date now = new Date();
            data.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(now));
            data.put("time", new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).format(now));
            // add returns a task that nothing observes, so a write that fails later is dropped
            // silently; only exceptions raised while building or starting the write reach the
            // empty catch.
            FirebaseFirestore.getInstance().collection("events").add(data);
        } catch (Exception e) {
        }
    }

    /** The same log, under the name the ride screens use. */
    public static void logRideEvent(String message, String event, String status, String cycleId, String macId,
                                    String appVersion, long durationSec, String source, double lat, double lng,
                                    String start, String end, int eventCode) {
        logEvent(message, event, status, cycleId, macId, appVersion, durationSec, source, lat, lng, start, end, eventCode);
    }

    public static final class Companion {
        /** A click in the app: no ride, no position, start and end both now. */
        public final void logEvent(String message, String event, String appVersion) {
            // start and end get the same full timestamp and the duration is 0, since a click has
            // no length.
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
            Analytics.logEvent(message, event, "", "", "", appVersion, 0L, "app", 0.0, 0.0, now, now, 0);
        }
    }
}
