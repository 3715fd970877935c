package app.parking;

import mqttclient.ActionCallback;
import mqttclient.ActionToken;

/**
 * Both outcomes of a disconnect are ignored.
 */
public final class DisconnectListener implements ActionCallback {
    @Override
    public final void onFailure(ActionToken iMqttToken, Throwable throwable) {
    }

    @Override
    public final void onSuccess(ActionToken iMqttToken) {
    }
}
