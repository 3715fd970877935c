/*
 * The wrapped OtpRequest is written under the "user" key, so its own mobile_number and city_id
 * appear inside that object.
 */
package app.trip;

import com.google.gson.annotations.SerializedName;

/** Body of POST /api/v1/users/generate_otp with the phone number and city under "user". */
public final class OtpSendRequest {

    @SerializedName("user")
    public OtpRequest request;
}
