/*
 * Holds an error reply's message, and read turns an OkHttp error body into one. read consumes the
 * body's character stream, so the body cannot be read again afterwards. Any exception is printed
 * and swallowed; a failure or a null parse both give a fresh instance whose message is null.
 */
package app.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import kotlin.io.TextStreamsKt;
import okhttp3.ResponseBody;

/**
 * An error reply body, {"message": "..."}; only the message is read.
 */
public final class APIError {

    @SerializedName("message")
    public String message;

    public final String getMessage() {
        return this.message;
    }

    /** Reads an error body; one that is empty or not JSON (a gateway's page) gives an error without a message. */
    public static APIError read(Gson gson, ResponseBody errorBody) {
        try {
            APIError parsed = gson.fromJson(TextStreamsKt.readText(errorBody.charStream()), APIError.class);
            if (parsed != null) return parsed;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new APIError();
    }
}
