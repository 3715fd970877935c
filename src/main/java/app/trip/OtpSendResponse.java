/*
 * Gson fills status and message from the OTP reply; both stay null when absent, and the getters
 * return them unchanged.
 */
package app.trip;

import com.google.gson.annotations.SerializedName;

/** Reply of POST /api/v1/users/generate_otp: the text to show ("OTP sent ..."). */
public final class OtpSendResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    public final String getStatus() {
        return this.status;
    }

    public final String getMessage() {
        return this.message;
    }
}
