/*
 * cityId is a boxed Long, so an unset city is null and can be left out instead of sent as 0.
 */
package app.trip;

import com.google.gson.annotations.SerializedName;

/** The "user" object of an OTP request: the phone number and the city the user signs in to. */
public final class OtpUser {

    @SerializedName("mobile_number")
    public String mobileNumber;

    @SerializedName("city_id")
    public Long cityId;
}
