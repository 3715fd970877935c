package app.models.vehicle

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Parcel order is the declaration order below, 23 fields, and init and writeToParcel must stay in
 * step; Status2, Alert and Power are written with their class names and rebuilt through their own
 * CREATORs.
 */
class Vehicle(parcel: Parcel) : Serializable, Parcelable {
    @SerializedName("id") var vehicleId: Long?
    @SerializedName("city_id") var cityId: Long?
    @SerializedName("zone_id") var zoneId: Long?
    @SerializedName("serial") var serial: String?
    @SerializedName("mac") var mac: String?
    @SerializedName("registration_no") var registrationNo: String?
    @SerializedName("number_plate") var numberPlate: String?
    @SerializedName("is_active") var isActive: Boolean?
    @SerializedName("created_at") var createdAt: String?
    @SerializedName("updated_at") var updatedAt: String?
    @SerializedName("lat") var lat: Double?
    @SerializedName("lng") var lng: Double?
    @SerializedName("status") var status: Status2?
    @SerializedName("vehicle_type") var vehicleType: String?
    @SerializedName("commands") var commands: Any?
    @SerializedName("alert") var alert: Alert?
    @SerializedName("power") var power: Power?
    @SerializedName("nearby_parking_lot_id") var nearbyParkingLotId: Long
    @SerializedName("aasm_state") var aasmState: String?
    @SerializedName("has_issue") var hasIssue: Boolean? = false
    @SerializedName("is_mqtt_enabled") var isMqttEnabled: Boolean = true
    @SerializedName("battery_percentage") var batteryPercentage: Int
    @SerializedName("expected_distance") var expectedDistance: Int

    init {
        vehicleId = parcel.readValue(Long::class.java.classLoader) as Long
        cityId = parcel.readValue(Long::class.java.classLoader) as Long
        zoneId = parcel.readValue(Long::class.java.classLoader) as Long
        serial = parcel.readValue(String::class.java.classLoader) as String
        mac = parcel.readValue(String::class.java.classLoader) as String
        registrationNo = parcel.readValue(String::class.java.classLoader) as String
        numberPlate = parcel.readValue(String::class.java.classLoader) as String
        isActive = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        createdAt = parcel.readValue(String::class.java.classLoader) as String
        updatedAt = parcel.readValue(String::class.java.classLoader) as String
        // lat and lng travel as boxed Doubles; reading them with any other cast type throws
        // ClassCastException.
        lat = parcel.readValue(Double::class.java.classLoader) as Double
        lng = parcel.readValue(Double::class.java.classLoader) as Double
        status = parcel.readValue(Status2::class.java.classLoader) as Status2
        vehicleType = parcel.readValue(String::class.java.classLoader) as String
        // commands holds whatever Gson parsed; writeValue accepts strings, numbers, lists and
        // maps, and a JSON object returns as a HashMap after the round trip.
        commands = parcel.readValue(Any::class.java.classLoader) as Any
        alert = parcel.readValue(Alert::class.java.classLoader) as Alert
        power = parcel.readValue(Power::class.java.classLoader) as Power
        nearbyParkingLotId = parcel.readValue(Long::class.java.classLoader) as Long
        aasmState = parcel.readValue(String::class.java.classLoader) as String
        hasIssue = parcel.readValue(Boolean::class.java.classLoader) as Boolean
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

    companion object CREATOR : Parcelable.Creator<Vehicle> {
        override fun createFromParcel(parcel: Parcel): Vehicle {
            return Vehicle(parcel)
        }

        /**
         * Android fills the returned array itself; every slot starts null.
         */
        override fun newArray(size: Int): Array<Vehicle?> {
            return arrayOfNulls(size)
        }
    }
}
