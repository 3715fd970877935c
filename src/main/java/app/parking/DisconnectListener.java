/*
 * MQTT action listener passed by MqttClient.disconnect; it ignores both success and failure, so
 * the disconnect result is discarded.
 */
package app.parking;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public final class DisconnectListener implements IMqttActionListener {
    @Override
    public final void onFailure(IMqttToken iMqttToken, Throwable throwable) {
    }

    @Override
    public final void onSuccess(IMqttToken iMqttToken) {
    }
}
