/*
 * Holds the status, code, message and error strings of a server reply, filled by Gson from the
 * JSON keys of the same names, and lets Android pass it between components as a Parcelable by
 * writing and reading the four strings in one fixed order.
 */
package zalbevex;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class ApiResponse implements Parcelable {

    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @SerializedName("status")
    public String status;

    @SerializedName("error")
    public String error;

    @Override
    public final int describeContents() {
        // No file descriptors are written to the parcel, so no content flags are set.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Same order as the Parcel constructor reads them back
        parcel.writeString(this.status);
        parcel.writeString(this.code);
        parcel.writeString(this.message);
        parcel.writeString(this.error);
    }

    /**
     * Android finds the Parcelable factory through this static field named CREATOR.
     */
    public static final Creator CREATOR = new Creator();

    public ApiResponse(Parcel parcel) {
        this.status = parcel.readString();
        this.code = parcel.readString();
        this.message = parcel.readString();
        this.error = parcel.readString();
    }

    public static final class Creator implements Parcelable.Creator<ApiResponse> {
        @Override
        public final ApiResponse createFromParcel(Parcel parcel) {
            return new ApiResponse(parcel);
        }

        @Override
        public final ApiResponse[] newArray(int i) {
            return new ApiResponse[i];
        }
    }
}
