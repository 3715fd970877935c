/*
 * cityId is a boxed Long rather than a long, so an unset city stays null and is omitted instead of
 * being sent as 0.
 */
package app.trip;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /api/v1/users/generate_otp, {"user": {"mobile_number", "city_id"}}. Sent as it is,
 * only user is set. Wrapped in an OtpSendRequest it is itself the "user" object, with mobile and
 * cityId set. Gson leaves out null fields, so each form sends only what it set.
 */
public final class OtpRequest {

    @SerializedName("user")
    public OtpUser user;

    @SerializedName("mobile_number")
    public String mobile;

    @SerializedName("city_id")
    public Long cityId;
}
