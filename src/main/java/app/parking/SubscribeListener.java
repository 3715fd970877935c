package app.parking;

import mqttclient.ActionCallback;
import mqttclient.ActionToken;

/**
 * Both outcomes of a subscribe are ignored.
 */
public final class SubscribeListener implements ActionCallback {
    @Override
    public final void onFailure(ActionToken asyncActionToken, Throwable exception) {
    }

    @Override
    public final void onSuccess(ActionToken asyncActionToken) {
    }
}
