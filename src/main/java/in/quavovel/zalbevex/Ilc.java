/*
 * The Application wires the app's shared state at start-up. onCreate puts the preference store
 * into AppPrefs and then opens the DatabaseHelper kept in a static field. The static accessors and
 * AppHelperCompanion read that field, so they return null or throw until onCreate has run. The
 * many Gson and companion fields are aliases of single objects. LocationService sends a ride's
 * fixes through ApiClient, either by numeric id or by id text.
 */
package in.quavovel.zalbevex;

import android.app.Application;

import com.google.gson.Gson;

import java.util.HashMap;

import app.parking.PreferenceStore;
import db.DatabaseHelper;
import okhttp3.ResponseBody;
import prefs.AppPrefs;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import zalbevex.ApiClient;

/**
 * The Application: builds the shared preference store and the local database at start-up, and
 * holds the app-wide Gson instance (one instance, under every name the screens use).
 */
public class Ilc extends Application {
    public static final Gson mGson = new Gson();
    /**
     * These and the lines below are the same object, not copies, so any name can be used
     * interchangeably.
     */
    public static final Gson gson = mGson;
    public static final Gson jsonParser = mGson;
    public static final Gson jsonFormatter = mGson;
    public static final Gson jsonSerializer = mGson;

    public static final Companion Companion = new Companion();
    /**
     * Companion is an AppHelperCompanion, so these three names, typed as the base class, all point
     * to that one object.
     */
    public static final AppHelperCompanion companion = Companion;
    public static final AppHelperCompanion instance = Companion;
    public static final AppHelperCompanion helperCompanion = Companion;

    /** Set in onCreate; null before the application has started. */
    public static DatabaseHelper database;

    @Override
    public void onCreate() {
        super.onCreate();
        // The store is set first, so code that runs while the database is being built can already
        // read preferences.
        AppPrefs.store = PreferenceStore.Companion.getInstance(this);
        database = new DatabaseHelper(this);
    }

    /** The local store for vehicle status rows and the parking-lot sync state. */
    public static DatabaseHelper localStore() {
        return database;
    }

    /** The table of ride track points (ride_id, latitude, longitude). */
    public static DatabaseHelper.Table getLocationTable() {
        // Throws NullPointerException if called before onCreate, because database is still null
        // then.
        return database.locationTable;
    }

    public static class AppHelperCompanion {
        public final DatabaseHelper getDatabase() {
            return database;
        }

        public final LocationService getService() {
            return LocationService.INSTANCE;
        }

        /** Drops what a previous session left on this device: the stored ride trails. */
        public final void clearSession() {
            // The null check lets clearSession be called before start-up without failing; it then
            // does nothing.
            if (database != null) {
                database.clearRideLocations();
            }
        }
    }

    public static final class Companion extends AppHelperCompanion {
    }

    /**
     * Uploads the ride's GPS fixes. Each upload is sent in the background and its outcome is
     * ignored: a lost fix is not retried.
     */
    public static final class LocationService {
        public static final LocationService INSTANCE = new LocationService();

        public final void sendLocation(HashMap<String, Object> fix, long rideId) {
            // enqueue returns at once and the request runs on Retrofit's background thread. Both
            // callbacks are empty, so the result never reaches the caller.
            ApiClient.instance.createApi().sendLocation(rideId, fix).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }

        /** The ride id as stored text; a blank or non-numeric id counts as 0. */
        public final void sendLocation(HashMap<String, Object> fix, String rideId) {
            long id;
            try {
                // " 42 " parses to 42. "abc" throws NumberFormatException and null throws
                // NullPointerException on trim, and both give 0.
                id = Long.parseLong(rideId.trim());
            } catch (NumberFormatException | NullPointerException e) {
                id = 0L;
            }
            sendLocation(fix, id);
        }
    }
}
