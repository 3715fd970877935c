/*
 * The listener that MqttClient.subscribe attaches to each subscribe request; both outcomes are
 * ignored, so a failed subscription is not reported.
 */
package app.parking;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public final class SubscribeListener implements IMqttActionListener {
    @Override
    public final void onFailure(IMqttToken asyncActionToken, Throwable exception) {
    }

    @Override
    public final void onSuccess(IMqttToken asyncActionToken) {
    }
}
