/*
 * Connect-result listener that MqttClient gives to its connect call. On success it sets the
 * client's offline message buffer; on failure it does nothing.
 */
package app.parking;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;

public final class MqttConnectCallback implements IMqttActionListener {
    public final MqttClient mqttClient;

    public MqttConnectCallback(MqttClient mqttClient) {
        this.mqttClient = mqttClient;
    }

    @Override
    public final void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        // Connection failures are ignored.
    }

    /** Enables buffering of messages published while the client is offline. */
    @Override
    public final void onSuccess(IMqttToken asyncActionToken) {
        DisconnectedBufferOptions bufferOptions = new DisconnectedBufferOptions();
        bufferOptions.setBufferEnabled(true);
        // Up to 100 messages published while offline are held for sending after reconnection.
        bufferOptions.setBufferSize(100);
        // The buffer lives in memory only, so its messages are lost if the process ends.
        bufferOptions.setPersistBuffer(false);
        // When the 100 slots are full, new publishes are rejected instead of evicting the oldest
        // buffered message.
        bufferOptions.setDeleteOldestMessages(false);
        // The buffer is set only after the first successful connect, so it does not exist before
        // then.
        this.mqttClient.client.setBufferOpts(bufferOptions);
    }
}
