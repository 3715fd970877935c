// Stand-in for info.mqtt.android.service (not served): Ack, whether arrived messages are acknowledged at once or by the app.
package info.mqtt.android.service;

public enum Ack {
    AUTO_ACK,
    MANUAL_ACK
}
