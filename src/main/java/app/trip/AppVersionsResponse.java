/*
 * Gson fills the version check reply. Both booleans read as false when their keys are missing, so
 * such a reply offers no update and forces none, and latestVersion is then null. status and
 * message describe the call itself.
 */
package app.trip;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of GET /api/v2/app_versions for the version the app sent: whether a newer version is
 * published, which one, and whether the sent version may still be used.
 */
public final class AppVersionsResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("latest_version")
    public String latestVersion;

    @SerializedName("update_available")
    public boolean updateAvailable;

    @SerializedName("force_update")
    public boolean forceUpdate;

    public final String getStatus() {
        return this.status;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getLatestVersion() {
        return this.latestVersion;
    }

    public final boolean getUpdateAvailable() {
        return this.updateAvailable;
    }

    public final boolean getForceUpdate() {
        return this.forceUpdate;
    }
}
