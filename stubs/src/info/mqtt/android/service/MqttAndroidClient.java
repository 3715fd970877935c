// Stand-in for info.mqtt.android.service (not served): MqttAndroidClient, the called members over Paho's MqttAsyncClient with callbacks moved to the main thread.
package info.mqtt.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttToken;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Talks to the broker directly through one MqttAsyncClient (in-memory persistence), without a
 * service. As on Android, no call throws: a failure goes to the call's IMqttActionListener, and
 * every listener and the MqttCallback run on the main thread.
 */
public class MqttAndroidClient {
    private final String serverURI;
    private final String clientId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MqttAsyncClient client;
    private MqttCallback callback;
    private DisconnectedBufferOptions bufferOpts;

    /**
     * The context is ignored here. The library's client uses it to bind to MqttService, which this
     * stub never starts.
     */
    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        this.serverURI = serverURI;
        this.clientId = clientId;
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener listener) {
        try {
            if (client == null) {
                client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
                client.setCallback(new MainThreadCallback());
                if (bufferOpts != null) {
                    client.setBufferOpts(bufferOpts);
                }
            }
            return client.connect(options != null ? options : new MqttConnectOptions(), userContext, onMain(listener));
        } catch (MqttException | IllegalArgumentException e) {
            return failed(new MqttToken(clientId), userContext, listener, e);
        }
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message) {
        return publish(topic, message, null, null);
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message, Object userContext, IMqttActionListener listener) {
        try {
            return connected().publish(topic, message, userContext, onMain(listener));
        } catch (MqttException | IllegalArgumentException e) {
            return (IMqttDeliveryToken) failed(new MqttDeliveryToken(clientId), userContext, listener, e);
        }
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener listener) {
        try {
            return connected().subscribe(topic, qos, userContext, onMain(listener));
        } catch (MqttException | IllegalArgumentException e) {
            return failed(new MqttToken(clientId), userContext, listener, e);
        }
    }

    public IMqttToken unsubscribe(String topic, Object userContext, IMqttActionListener listener) {
        try {
            return connected().unsubscribe(topic, userContext, onMain(listener));
        } catch (MqttException | IllegalArgumentException e) {
            return failed(new MqttToken(clientId), userContext, listener, e);
        }
    }

    public IMqttToken disconnect(Object userContext, IMqttActionListener listener) {
        try {
            return connected().disconnect(userContext, onMain(listener));
        } catch (MqttException e) {
            return failed(new MqttToken(clientId), userContext, listener, e);
        }
    }

    /** Receives connection loss, arrived messages and delivery notices, on the main thread. */
    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    /** Buffering of messages published while offline; kept for the next connect when not yet connected. */
    public void setBufferOpts(DisconnectedBufferOptions bufferOpts) {
        this.bufferOpts = bufferOpts;
        if (client != null) {
            client.setBufferOpts(bufferOpts);
        }
    }

    /**
     * Only a client that was never created fails here, so a publish before the first connect fails
     * even when buffer options are set.
     */
    private MqttAsyncClient connected() throws MqttException {
        if (client == null) {
            throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        }
        return client;
    }

    private IMqttToken failed(MqttToken token, final Object userContext, final IMqttActionListener listener, final Exception e) {
        token.setUserContext(userContext);
        if (listener != null) {
            final IMqttToken failedToken = token;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(failedToken, e);
                }
            });
        }
        return token;
    }

    private IMqttActionListener onMain(final IMqttActionListener listener) {
        if (listener == null) {
            return null;
        }
        return new IMqttActionListener() {
            @Override
            public void onSuccess(final IMqttToken asyncActionToken) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(asyncActionToken);
                    }
                });
            }

            @Override
            public void onFailure(final IMqttToken asyncActionToken, final Throwable exception) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(asyncActionToken, exception);
                    }
                });
            }
        };
    }

    /** Hands Paho's callbacks, which arrive on its own threads, to the app's callback on the main thread. */
    private final class MainThreadCallback implements MqttCallbackExtended {
        @Override
        public void connectComplete(final boolean reconnect, final String serverURI) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback instanceof MqttCallbackExtended) {
                        ((MqttCallbackExtended) callback).connectComplete(reconnect, serverURI);
                    }
                }
            });
        }

        @Override
        public void connectionLost(final Throwable cause) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.connectionLost(cause);
                    }
                }
            });
        }

        @Override
        public void messageArrived(final String topic, final MqttMessage message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        try {
                            callback.messageArrived(topic, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public void deliveryComplete(final IMqttDeliveryToken token) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.deliveryComplete(token);
                    }
                }
            });
        }
    }
}
