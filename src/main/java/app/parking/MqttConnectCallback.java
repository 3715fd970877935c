package app.parking;

import info.mqtt.android.service.MqttService;

import mqttclient.ActionCallback;
import mqttclient.ActionToken;
import mqttclient.AsyncClient;
import mqttclient.OfflineBufferOptions;
import mqttinternal.MessageBuffer;
import mqttservice.AndroidMqttClient;
import mqttservice.ClientConnection;

/**
 * Runs once the connect started in MqttClient's constructor finishes.
 */
public final class MqttConnectCallback implements ActionCallback {
    public final MqttClient mqttClient;

    public MqttConnectCallback(MqttClient mqttClient) {
        this.mqttClient = mqttClient;
    }

    @Override
    public final void onFailure(ActionToken asyncActionToken, Throwable exception) {
        // Connection failures are ignored.
    }

    /** Enables buffering of messages published while the client is offline. */
    @Override
    public final void onSuccess(ActionToken asyncActionToken) {
        OfflineBufferOptions bufferOptions = new OfflineBufferOptions();
        bufferOptions.bufferEnabled = true;
        // Holds up to 100 messages in memory only, so they are lost with the process. When the
        // buffer is full, the oldest messages are not dropped.
        bufferOptions.bufferSize = 100;
        bufferOptions.persistBuffer = false;
        bufferOptions.deleteOldestMessages = false;
        AndroidMqttClient client = this.mqttClient.client;
        MqttService service = client.service;
        String clientHandle = client.clientHandle;
        ClientConnection connection = service.d(clientHandle);
        // The connection's options drive the offline check in MqttClient.publish, and the client's
        // buffer is rebuilt from the same options. Both must be set.
        connection.bufferOptions = bufferOptions;
        AsyncClient asyncClient = connection.asyncClient;
        asyncClient.comms.messageBuffer = new MessageBuffer(bufferOptions);
    }
}
