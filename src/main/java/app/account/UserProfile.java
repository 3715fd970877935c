/*
 * Gson fills the fields from a user reply through the empty constructor, and the three total
 * getters feed the screens. The Parcel constructor and writeToParcel let the object travel in an
 * Intent or Bundle. Values are read back by position, with no names in the parcel, so a field
 * added to only one side shifts every later read.
 */
package app.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "profile" object of a user reply: personal details, the ID proof scans and the ride totals.
 * Parcel order is the field order below; writeToParcel and the Parcel constructor must stay in
 * step.
 */
public final class UserProfile implements Serializable, Parcelable {

    @SerializedName("id")
    public Long id;

    @SerializedName("name")
    public String name;

    @SerializedName("dob")
    public String dob;

    @SerializedName("gender")
    public String gender;

    @SerializedName("address")
    public String address;

    /**
     * Height and weight arrive as strings, so any arithmetic on them needs parsing first.
     */
    @SerializedName("height_in_cm")
    public String heightInCm;

    @SerializedName("weight_in_kg")
    public String weightInKg;

    @SerializedName("avatar_small_url")
    public String avatarSmallUrl;

    @SerializedName("id_proof_type")
    public String idProofType;

    @SerializedName("id_proof_serial")
    public String idProofSerial;

    @SerializedName("id_proof_scan")
    public String idProofScan;

    @SerializedName("id_proof_scan2")
    public String idProofScan2;

    @SerializedName("id_proof_scan_original_url")
    public String idProofScanOriginalUrl;

    @SerializedName("id_proof_scan2_original_url")
    public String idProofScan2OriginalUrl;

    @SerializedName("id_proof_scan_file_name")
    public String idProofScanFileName;

    @SerializedName("id_proof_scan2_file_name")
    public String idProofScan2FileName;

    /**
     * The totals are primitive doubles, so a missing or null value in the reply leaves 0.0, while
     * the boxed id stays null.
     */
    @SerializedName("total_cal_burnt")
    public double totalCalBurnt;

    @SerializedName("total_km_ridden")
    public double totalKmRidden;

    @SerializedName("total_co2_emission_saved")
    public double totalCo2EmissionSaved;

    public UserProfile() {
    }

    public UserProfile(Parcel parcel) {
        // readValue reads the type tag that writeValue wrote, so a null id survives the round
        // trip, which a plain readLong could not carry.
        this.id = (Long) parcel.readValue(Long.class.getClassLoader());
        // readString gives back null for a string written as null, so absent details stay null
        // rather than becoming empty.
        this.name = parcel.readString();
        this.dob = parcel.readString();
        this.gender = parcel.readString();
        this.address = parcel.readString();
        this.heightInCm = parcel.readString();
        this.weightInKg = parcel.readString();
        this.avatarSmallUrl = parcel.readString();
        this.idProofType = parcel.readString();
        this.idProofSerial = parcel.readString();
        this.idProofScan = parcel.readString();
        this.idProofScan2 = parcel.readString();
        this.idProofScanOriginalUrl = parcel.readString();
        this.idProofScan2OriginalUrl = parcel.readString();
        this.idProofScanFileName = parcel.readString();
        this.idProofScan2FileName = parcel.readString();
        // Doubles are raw eight-byte values with no marker, so a misplaced read would take bytes
        // of another field without any error.
        this.totalCalBurnt = parcel.readDouble();
        this.totalKmRidden = parcel.readDouble();
        this.totalCo2EmissionSaved = parcel.readDouble();
    }

    /** The dashboard's names for the three ride totals. */
    public final double getCalories() {
        return this.totalCalBurnt;
    }

    public final double getDistance() {
        return this.totalKmRidden;
    }

    public final double getCo2() {
        return this.totalCo2EmissionSaved;
    }

    @Override
    public final int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.dob);
        parcel.writeString(this.gender);
        parcel.writeString(this.address);
        parcel.writeString(this.heightInCm);
        parcel.writeString(this.weightInKg);
        parcel.writeString(this.avatarSmallUrl);
        parcel.writeString(this.idProofType);
        parcel.writeString(this.idProofSerial);
        parcel.writeString(this.idProofScan);
        parcel.writeString(this.idProofScan2);
        parcel.writeString(this.idProofScanOriginalUrl);
        parcel.writeString(this.idProofScan2OriginalUrl);
        parcel.writeString(this.idProofScanFileName);
        parcel.writeString(this.idProofScan2FileName);
        parcel.writeDouble(this.totalCalBurnt);
        parcel.writeDouble(this.totalKmRidden);
        parcel.writeDouble(this.totalCo2EmissionSaved);
    }

    /**
     * Android finds this static field by name when unparcelling; newArray only allocates the empty
     * array for typed arrays.
     */
    public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel parcel) {
            return new UserProfile(parcel);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
