/*
 * Maps a vehicle record from JSON, with its position, state, nested status, alert and power
 * objects and a few non-null counters, and carries it across a Parcel. CREATOR rebuilds it through
 * the parcel constructor, whose init fills every field from the parcel. Callers then read it
 * through the raw fields, the type and number aliases, or the explicit getter functions.
 */
package app.models.vehicle

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Parcel order is the declaration order below, 23 fields, and init and writeToParcel must stay in
 * step; VehicleStatus, Alert and Power are written with class names and rebuilt through their own
 * CREATORs.
 */
class Vehicle(parcel: Parcel) : Serializable, Parcelable {
    /**
     * Nullable fields take back null from the parcel, since readValue returns null for a null slot
     * and their casts allow it.
     */
    @JvmField
    @SerializedName("id") var vehicleId: Long?
    @JvmField
    @SerializedName("city_id") var cityId: Long?
    @JvmField
    @SerializedName("zone_id") var zoneId: Long?
    @JvmField
    @SerializedName("serial") var serial: String?
    @JvmField
    @SerializedName("mac") var mac: String?
    @JvmField
    @SerializedName("registration_no") var registrationNo: String?
    @JvmField
    @SerializedName("number_plate") var numberPlate: String?
    @JvmField
    @SerializedName("is_active") var isActive: Boolean?
    @JvmField
    @SerializedName("created_at") var createdAt: String?
    @JvmField
    @SerializedName("updated_at") var updatedAt: String?
    @JvmField
    @SerializedName("lat") var lat: Double?
    @JvmField
    @SerializedName("lng") var lng: Double?
    @JvmField
    @SerializedName("status") var status: VehicleStatus?
    @JvmField
    @SerializedName("vehicle_type") var vehicleType: String?
    @JvmField
    @SerializedName("commands") var commands: Any?
    @JvmField
    @SerializedName("alert") var alert: Alert?
    @JvmField
    @SerializedName("power") var power: Power?
    @JvmField
    @SerializedName("nearby_parking_lot_id") var nearbyParkingLotId: Long
    @JvmField
    @SerializedName("aasm_state") var aasmState: String?
    @JvmField
    @SerializedName("has_issue") var hasIssue: Boolean? = false
    /**
     * Like hasIssue's false, this true default is overwritten in init. For hasIssue a parcelled
     * null comes back as null, while a null in this slot makes init's non-null cast throw.
     */
    @JvmField
    @SerializedName("is_mqtt_enabled") var isMqttEnabled: Boolean = true
    @JvmField
    @SerializedName("battery_percentage") var batteryPercentage: Int
    @JvmField
    @SerializedName("expected_distance") var expectedDistance: Int

    init {
        // Reads follow writeToParcel exactly, and lat and lng come back as boxed Double. The
        // non-null casts for nearbyParkingLotId, isMqttEnabled, batteryPercentage and
        // expectedDistance throw if their slot holds null.
        vehicleId = parcel.readValue(Long::class.java.classLoader) as Long?
        cityId = parcel.readValue(Long::class.java.classLoader) as Long?
        zoneId = parcel.readValue(Long::class.java.classLoader) as Long?
        serial = parcel.readValue(String::class.java.classLoader) as String?
        mac = parcel.readValue(String::class.java.classLoader) as String?
        registrationNo = parcel.readValue(String::class.java.classLoader) as String?
        numberPlate = parcel.readValue(String::class.java.classLoader) as String?
        isActive = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        createdAt = parcel.readValue(String::class.java.classLoader) as String?
        updatedAt = parcel.readValue(String::class.java.classLoader) as String?
        lat = parcel.readValue(Double::class.java.classLoader) as Double?
        lng = parcel.readValue(Double::class.java.classLoader) as Double?
        status = parcel.readValue(VehicleStatus::class.java.classLoader) as VehicleStatus?
        vehicleType = parcel.readValue(String::class.java.classLoader) as String?
        commands = parcel.readValue(Any::class.java.classLoader)
        // Alert's class loader, like those passed for VehicleStatus and Power, is what lets
        // readValue load the class named in the parcel.
        alert = parcel.readValue(Alert::class.java.classLoader) as Alert?
        power = parcel.readValue(Power::class.java.classLoader) as Power?
        nearbyParkingLotId = parcel.readValue(Long::class.java.classLoader) as Long
        aasmState = parcel.readValue(String::class.java.classLoader) as String?
        hasIssue = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        isMqttEnabled = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        batteryPercentage = parcel.readValue(Int::class.java.classLoader) as Int
        expectedDistance = parcel.readValue(Int::class.java.classLoader) as Int
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(vehicleId)
        dest.writeValue(cityId)
        dest.writeValue(zoneId)
        dest.writeValue(serial)
        dest.writeValue(mac)
        dest.writeValue(registrationNo)
        dest.writeValue(numberPlate)
        dest.writeValue(isActive)
        dest.writeValue(createdAt)
        dest.writeValue(updatedAt)
        dest.writeValue(lat)
        dest.writeValue(lng)
        dest.writeValue(status)
        dest.writeValue(vehicleType)
        // commands is encoded according to its runtime type, and a type writeValue has no encoding
        // for makes it throw. Only values writeValue can encode may be stored here.
        dest.writeValue(commands)
        dest.writeValue(alert)
        dest.writeValue(power)
        dest.writeValue(nearbyParkingLotId)
        dest.writeValue(aasmState)
        dest.writeValue(hasIssue)
        dest.writeValue(isMqttEnabled)
        dest.writeValue(batteryPercentage)
        dest.writeValue(expectedDistance)
    }

    /** The ride screen's names for [vehicleType] and the plate number. */
    val type: String?
        get() = vehicleType

    /**
     * Only null falls through, so a blank numberPlate is still returned. With numberPlate null and
     * registrationNo set, the registration number is returned instead.
     */
    val number: String?
        get() = numberPlate ?: registrationNo

    /** Getter forms for the Java callers that read the fields through accessors. */
    fun getMac(): String? = mac

    fun getVehicleType(): String? = vehicleType

    /**
     * The non-null Long return type compiles to a primitive long for Java callers.
     */
    fun getNearbyParkingLotId(): Long = nearbyParkingLotId

    /**
     * Java sees this method and the public field isMqttEnabled side by side. Kotlin resolves
     * isMqttEnabled() to this method and isMqttEnabled to the field.
     */
    fun isMqttEnabled(): Boolean = isMqttEnabled

    companion object CREATOR : Parcelable.Creator<Vehicle> {
        override fun createFromParcel(parcel: Parcel): Vehicle {
            return Vehicle(parcel)
        }

        override fun newArray(size: Int): Array<Vehicle?> {
            return arrayOfNulls(size)
        }
    }
}
