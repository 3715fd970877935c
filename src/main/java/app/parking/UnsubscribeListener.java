package app.parking;

import mqttclient.ActionCallback;
import mqttclient.ActionToken;

/**
 * Both outcomes of an unsubscribe are ignored.
 */
public final class UnsubscribeListener implements ActionCallback {
    @Override
    public final void onFailure(ActionToken iMqttToken, Throwable throwable) {
    }

    @Override
    public final void onSuccess(ActionToken iMqttToken) {
    }
}
