/*
 * Gson fills title and message from the push data's JSON; either stays null when its key is
 * absent, and the getters return them as read.
 */
package app.trip;

import com.google.gson.annotations.SerializedName;

/** Title and text of a push message whose data carries them as JSON. */
public final class PushPayload {

    @SerializedName("title")
    public String title;

    @SerializedName("message")
    public String message;

    public final String getTitle() {
        return this.title;
    }

    public final String getMessage() {
        return this.message;
    }
}
