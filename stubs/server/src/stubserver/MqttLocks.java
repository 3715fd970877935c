// Stand-in for the MQTT broker and the cycles' MQTT locks (devices, not available here): a moquette
// broker on loopback and one Paho client that answers each lock command as a lock would.
package stubserver;

import io.moquette.broker.Server;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttLocks {
    private static final Pattern ACTION = Pattern.compile("\"action\"\\s*:\\s*\"([A-Z_]+)\"");

    private final Server broker = new Server();
    private MqttClient locks;
    /** serial -> true while locked; a serial not here is unknown to the stand-in and ignored. */
    public final Map<String, Boolean> locked = new HashMap<>();
    private final int port;

    public MqttLocks(int port) {
        this.port = port;
    }

    public String uri() {
        return "tcp://127.0.0.1:" + port;
    }

    public void start() throws IOException, MqttException {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        broker.startServer(p);
        locks = new MqttClient(uri(), "cycle-locks", new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        locks.connect(options);
        locks.subscribe("device/command/+", 1, (topic, message) -> answer(topic.substring("device/command/".length()), message));
    }

    public synchronized void addLock(String serial) {
        locked.put(serial, true);
    }

    private void answer(String serial, MqttMessage message) throws MqttException {
        Matcher m = ACTION.matcher(new String(message.getPayload(), StandardCharsets.UTF_8));
        String response;
        synchronized (this) {
            if (!locked.containsKey(serial) || !m.find()) return;
            switch (m.group(1)) {
                case "UNLOCK":
                    locked.put(serial, false);
                    response = "UNLOCK_OK";
                    break;
                case "LOCK":
                    locked.put(serial, true);
                    response = "LOCK_OK";
                    break;
                default:
                    response = m.group(1) + "_ERR";
            }
        }
        locks.publish("device/cmd_resp/" + serial, ("{\"response\":\"" + response + "\"}").getBytes(StandardCharsets.UTF_8), 1, false);
    }

    public void stop() throws MqttException {
        locks.disconnect();
        locks.close();
        broker.stopServer();
    }
}
