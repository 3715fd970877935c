/*
 * Opens the writable database once in the constructor and shares that handle through fields rather
 * than per-call getters. Version 1 creates both tables, and any upgrade drops and recreates them.
 * Status rows are appended one per saveVehicleStatus call and removed all together by
 * clearRideLocations; isParkingLotsSynced only counts rows in the names table.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

/**
 * The app's local SQLite store. Its own table ({@link #tableName}) holds the parking-lot names
 * (parking_lot_id, name, name_kn) used for the Kannada station names; {@link #locationTable}
 * holds the vehicle status rows sent during a ride, which are also the ride's GPS trail.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "coo_rides.db";
    public static final int DATABASE_VERSION = 1;
    public static final String PARKING_LOTS = "parking_lots";
    public static final String RIDE_LOCATIONS = "ride_locations";

    public final SQLiteDatabase database;
    /** The same database as {@link #database}. */
    public final SQLiteDatabase db;
    public final String tableName = PARKING_LOTS;
    /**
     * Shares this helper's open database under the ride_locations name, for queries written
     * outside this class.
     */
    public final Table locationTable;

    /** One table of this database: the handle and the table's name, for callers' own queries. */
    public static final class Table {
        public final SQLiteDatabase database;
        public final String tableName;

        Table(SQLiteDatabase database, String tableName) {
            this.database = database;
            this.tableName = tableName;
        }
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // getWritableDatabase runs onCreate or onUpgrade here, so building a DatabaseHelper does
        // disk work, and any error in opening comes from the constructor.
        this.database = getWritableDatabase();
        this.db = this.database;
        this.locationTable = new Table(this.database, RIDE_LOCATIONS);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // parking_lot_id is the primary key, so a plain insert of an id that is already present
        // fails.
        sqLiteDatabase.execSQL("CREATE TABLE " + PARKING_LOTS + " (parking_lot_id TEXT PRIMARY KEY, name TEXT, name_kn TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE " + RIDE_LOCATIONS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, ride_id INTEGER,"
                + " device_id TEXT, latitude REAL, longitude REAL, altitude REAL, power TEXT, created_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Stored names and ride trails do not survive an upgrade; isParkingLotsSynced then reports
        // false until names are stored again.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + PARKING_LOTS);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + RIDE_LOCATIONS);
        onCreate(sqLiteDatabase);
    }

    /** True once at least one parking lot's names are stored. */
    public boolean isParkingLotsSynced() {
        return DatabaseUtils.queryNumEntries(this.database, PARKING_LOTS) > 0;
    }

    /**
     * Stores one status report sent for the vehicle during a ride (keys altitude, latitude,
     * longitude, device_id, power). Missing or non-numeric coordinates are stored as null.
     */
    public void saveVehicleStatus(Map<String, ?> status, long rideId) {
        ContentValues values = new ContentValues();
        values.put("ride_id", rideId);
        Object deviceId = status.get("device_id");
        // device_id and power accept any type and store its toString text: a Double power of 3.7
        // is stored as "3.7".
        values.put("device_id", deviceId == null ? null : deviceId.toString());
        // Example: a Double 12.97 is stored as 12.97, an Integer 12 as 12.0, and the String
        // "12.97" as null, since only Number values are kept.
        putNumber(values, "latitude", status.get("latitude"));
        putNumber(values, "longitude", status.get("longitude"));
        putNumber(values, "altitude", status.get("altitude"));
        Object power = status.get("power");
        values.put("power", power == null ? null : power.toString());
        // created_at is this device's clock in epoch milliseconds, not a time taken from the
        // report.
        values.put("created_at", System.currentTimeMillis());
        this.database.insert(RIDE_LOCATIONS, null, values);
    }

    /** Drops every stored ride trail. */
    public void clearRideLocations() {
        this.database.delete(RIDE_LOCATIONS, null, null);
    }

    private static void putNumber(ContentValues values, String key, Object value) {
        if (value instanceof Number) {
            values.put(key, ((Number) value).doubleValue());
        } else {
            values.putNull(key);
        }
    }
}
