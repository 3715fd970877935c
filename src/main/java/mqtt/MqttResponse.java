/*
 * Gson model with one field mapped from the "response" key; the field is null when the reply lacks
 * that key.
 */
package mqtt;

import com.google.gson.annotations.SerializedName;

/**
 * A lock's answer on device/cmd_resp/{serial}: {"response": "UNLOCK_OK" | "LOCK_OK" | "LOCK_ERR"
 * | ...}.
 */
public final class MqttResponse {

    @SerializedName("response")
    public String response;

    public final String getResponse() {
        return this.response;
    }
}
