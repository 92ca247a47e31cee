// Stand-in for the info.mqtt Android MQTT service (not served here): when a received message is
// acknowledged; AUTO_ACK is as soon as the callback has it.
package info.mqtt.android.service;

public enum Ack {
    AUTO_ACK
}
