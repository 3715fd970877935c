package app.parking;

import android.content.Context;
import android.os.Bundle;

import info.mqtt.android.service.MqttService;

import java.nio.charset.Charset;
import java.util.UUID;

import logging.Logger;
import mqttclient.AsyncClient;
import mqttclient.ClientCallback;
import mqttclient.ClientException;
import mqttclient.ConnectOptions;
import mqttclient.DeliveryToken;
import mqttclient.Message;
import mqttclient.OfflineBufferOptions;
import mqttservice.AndroidDeliveryToken;
import mqttservice.AndroidMqttClient;
import mqttservice.AndroidToken;
import mqttservice.ClientConnection;
import mqttservice.Status;

/**
 * Wraps one Android MQTT client and starts connecting as soon as it is constructed.
 */
public final class MqttClient {
    public AndroidMqttClient client;

    public MqttClient(Context context) {
        // Each instance gets a new random client id. The broker therefore treats every MqttClient
        // as a separate client, and persistent sessions are never shared between instances.
        String uuid = UUID.randomUUID().toString();
        this.client = new AndroidMqttClient(context, uuid);
        ConnectOptions options = new ConnectOptions();
        // Automatic reconnect plus a persistent session lets the broker keep subscriptions and
        // queued QoS 1 messages across reconnects of this instance.
        options.automaticReconnect = true;
        options.cleanSession = false;
        options.userName = "YOUR_MQTT_USERNAME";
        char[] charArray = "YOUR_MQTT_PASSWORD".toCharArray();
        options.password = (char[]) charArray.clone();
        try {
            // Keeps the checked catch below valid.
            if (false) {
                throw (ClientException) null;
            }
            // Until this connect succeeds and MqttConnectCallback sets buffer options, any publish
            // while offline is refused.
            this.client.connect(options, null, new MqttConnectCallback(this));
        } catch (ClientException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when there is no handle yet, no service, or no async client on the connection.
     */
    public final boolean isConnected() {
        AndroidMqttClient mqttClient = this.client;
        String clientHandle = mqttClient.clientHandle;
        boolean connected = false;
        if (clientHandle != null) {
            MqttService service = mqttClient.service;
            if (service != null) {
                AsyncClient asyncClient = service.d(mqttClient.clientHandle).asyncClient;
                if (asyncClient != null && asyncClient.isConnected()) {
                    connected = true;
                }
            }
        }
        return connected;
    }

    /**
     * Parameters are payload, QoS, then topic; the topic comes last. The payload is sent as UTF-8
     * and is never retained.
     */
    public final void publish(String str, int qos, String topic) {
        Charset forName = Charset.forName("UTF-8");
        byte[] bytes = str.getBytes(forName);
        Message mqttMessage = new Message(bytes);
        mqttMessage.retained = false;
        mqttMessage.setQos(qos);
        AndroidMqttClient mqttClient = this.client;
        DeliveryToken deliveryToken = null;
        AndroidToken token = new AndroidDeliveryToken(mqttClient, mqttMessage);
        // The returned activity token goes into the bundle, so the service's result for this send
        // can be matched to it.
        String activityToken = mqttClient.storeToken(token);
        MqttService service = mqttClient.service;
        String clientHandle = mqttClient.clientHandle;
        ClientConnection connection = service.d(clientHandle);
        Bundle bundle = new Bundle();
        bundle.putString(".callbackAction", "send");
        bundle.putString(".activityToken", activityToken);
        bundle.putString(".invocationContext", null);
        AsyncClient asyncClient = connection.asyncClient;
        ClientConnection.ActionListener listener;
        if (asyncClient == null || !asyncClient.isConnected()) {
            OfflineBufferOptions bufferOptions;
            // While offline the message is only sent when buffering is enabled.
            if (connection.asyncClient == null || (bufferOptions = connection.bufferOptions) == null || !bufferOptions.bufferEnabled) {
                Logger.INSTANCE.error("Client is not connected, so not sending message");
                bundle.putString(".errorMessage", "not connected");
                connection.service.i("send not connected");
                // The failure is reported through the service as an ERROR status and nothing is
                // thrown. The token's delivery token stays null.
                connection.service.a(connection.clientHandle, Status.ERROR, bundle);
                token.delegate = deliveryToken;
                return;
            }
            listener = connection.new ActionListener(bundle);
        } else {
            listener = connection.new ActionListener(bundle);
        }
        try {
            deliveryToken = connection.asyncClient.publish(topic, mqttMessage, null, listener);
            // Send details are stored only after publish returns. If publish throws,
            // handleException gets the bundle and the delivery token stays null.
            connection.storeSendDetails(topic, mqttMessage, deliveryToken, activityToken);
        } catch (Exception e) {
            connection.handleException(bundle, e);
        }
        token.delegate = deliveryToken;
    }

    /**
     * Requests the disconnect, then at once removes the handle from service.a and stops the
     * service, without waiting for the result.
     */
    public final void disconnect() {
        AndroidMqttClient mqttClient = this.client;
        AndroidToken token = new AndroidToken(mqttClient, null);
        String activityToken = mqttClient.storeToken(token);
        MqttService service = mqttClient.service;
        String clientHandle = mqttClient.clientHandle;
        service.d(clientHandle).disconnect(activityToken);
        service.a.remove(clientHandle);
        service.stopSelf();
        token.actionCallback = new DisconnectListener();
    }

    public final void subscribe(String subscriptionTopic) {
        try {
            // Keeps the checked catch below valid.
            if (false) {
                throw (ClientException) null;
            }
            // Subscribes with QoS 1. Outcomes go to SubscribeListener, which ignores both.
            this.client.subscribe(subscriptionTopic, 1, new SubscribeListener());
        } catch (ClientException e) {
            System.err.println("Exception whilst subscribing");
            e.printStackTrace();
        }
    }

    /**
     * When not connected, the failure is reported through the service as an ERROR status and
     * nothing is thrown.
     */
    public final void unsubscribe(String subscriptionTopic) {
        AndroidMqttClient mqttClient = this.client;
        AndroidToken token = new AndroidToken(mqttClient, null);
        String activityToken = mqttClient.storeToken(token);
        MqttService service = mqttClient.service;
        String clientHandle = mqttClient.clientHandle;
        ClientConnection connection = service.d(clientHandle);
        connection.service.h("unsubscribe({" + subscriptionTopic + "},{" + null + "}, {" + activityToken + "})");
        Bundle bundle = new Bundle();
        bundle.putString(".callbackAction", "unsubscribe");
        bundle.putString(".activityToken", activityToken);
        bundle.putString(".invocationContext", null);
        AsyncClient asyncClient = connection.asyncClient;
        if (asyncClient != null && asyncClient.isConnected()) {
            ClientConnection.ActionListener listener = connection.new ActionListener(bundle);
            try {
                connection.asyncClient.unsubscribe(subscriptionTopic, null, listener);
            } catch (Exception e) {
                connection.handleException(bundle, e);
            }
        } else {
            bundle.putString(".errorMessage", "not connected");
            connection.service.i("subscribe not connected");
            connection.service.a(connection.clientHandle, Status.ERROR, bundle);
        }
        token.actionCallback = new UnsubscribeListener();
    }

    /** Makes the given callback the only one registered on the client. */
    public final void setCallback(ClientCallback callback) {
        AndroidMqttClient mqttClient = this.client;
        // Clearing first means any earlier callback stops receiving events.
        mqttClient.callbacks.clear();
        mqttClient.callbacks.add(callback);
    }
}
