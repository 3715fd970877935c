package app.parking;

import android.content.Context;

import info.mqtt.android.service.MqttAndroidClient;

import java.nio.charset.Charset;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Wraps one Android MQTT client and starts connecting as soon as it is constructed.
 */
public final class MqttClient {
    public MqttAndroidClient client;

    /** The broker: the setting zalbevex.mqtt_uri, by default a broker on this device. */
    public static String serverUri() {
        return System.getProperty("zalbevex.mqtt_uri", "tcp://127.0.0.1:1883");
    }

    public MqttClient(Context context) {
        // Each instance gets a new random client id. The broker therefore treats every MqttClient
        // as a separate client, and persistent sessions are never shared between instances.
        String uuid = UUID.randomUUID().toString();
        this.client = new MqttAndroidClient(context, serverUri(), uuid);
        MqttConnectOptions options = new MqttConnectOptions();
        // Automatic reconnect plus a persistent session lets the broker keep subscriptions and
        // queued QoS 1 messages across reconnects of this instance.
        options.setAutomaticReconnect(true);
        options.setCleanSession(false);
        options.setUserName("YOUR_MQTT_USERNAME");
        char[] charArray = "YOUR_MQTT_PASSWORD".toCharArray();
        options.setPassword(charArray.clone());
        try {
            // Keeps the checked catch below valid.
            if (false) {
                throw (MqttException) null;
            }
            // Until this connect succeeds and MqttConnectCallback sets buffer options, any publish
            // while offline is refused.
            this.client.connect(options, null, new MqttConnectCallback(this));
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /** False until the connect has succeeded, and again while the connection is lost. */
    public final boolean isConnected() {
        return this.client.isConnected();
    }

    /**
     * Parameters are payload, QoS, then topic; the topic comes last. The payload is sent as UTF-8
     * and is never retained.
     */
    public final void publish(String str, int qos, String topic) {
        Charset forName = Charset.forName("UTF-8");
        byte[] bytes = str.getBytes(forName);
        MqttMessage mqttMessage = new MqttMessage(bytes);
        mqttMessage.setRetained(false);
        mqttMessage.setQos(qos);
        // While offline the message is only sent when buffering is enabled; otherwise the send
        // fails without throwing.
        this.client.publish(topic, mqttMessage);
    }

    /** Requests the disconnect without waiting for the result. */
    public final void disconnect() {
        this.client.disconnect(null, new DisconnectListener());
    }

    public final void subscribe(String subscriptionTopic) {
        try {
            // Keeps the checked catch below valid.
            if (false) {
                throw (MqttException) null;
            }
            // Subscribes with QoS 1. Outcomes go to SubscribeListener, which ignores both.
            this.client.subscribe(subscriptionTopic, 1, null, new SubscribeListener());
        } catch (MqttException e) {
            System.err.println("Exception whilst subscribing");
            e.printStackTrace();
        }
    }

    /** When not connected, the failure goes to UnsubscribeListener and nothing is thrown. */
    public final void unsubscribe(String subscriptionTopic) {
        this.client.unsubscribe(subscriptionTopic, null, new UnsubscribeListener());
    }

    /** Makes the given callback the only one registered on the client. */
    public final void setCallback(MqttCallback callback) {
        // Any earlier callback stops receiving events.
        this.client.setCallback(callback);
    }

    /** The same as {@link #setCallback}: DashBoardFragment calls it connect(this). */
    public final void connect(MqttCallback callback) {
        setCallback(callback);
    }
}
