/*
 * Parses two connection-parameter answers with Gson into MqttInfoItem and checks its getters: an
 * OK answer yields its port, SSL port, CA file name and a command topic of cmd/c1 rather than the
 * second entry x, while a failed one keeps only its message.
 */
package com.obtetec.gettaxi.chatting.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

/** GetMqttInfo reads userGetConnParam with Gson; ChatManager keeps only an OK answer, ChatListActivity shows msg. */
public class MqttInfoItemTest {

    @Test
    public void connectionParameters() {
        MqttInfoItem ok = new Gson().fromJson("{\"status\":\"OK\",\"client_id\":\"c1\",\"host\":\"mq\",\"port\":1883,"
                + "\"ssl_port\":8883,\"mode\":1,\"ssl_ca_file\":\"ca.crt\",\"topic_list\":[{\"subscribe\":\"cmd/c1\"},{\"subscribe\":\"x\"}]}",
                MqttInfoItem.class);
        assertEquals("OK", ok.get_status());
        assertEquals(1883, ok.get_port());
        assertEquals(8883, ok.get_ssl_port());
        assertEquals("ca.crt", ok.getSslCaFile());
        assertEquals("cmd/c1", ok.getSubscribeCmdTopic());

        // With no topic_list at all, both the list and the command-topic getter come back null
        // rather than throwing.
        MqttInfoItem failed = new Gson().fromJson("{\"status\":\"NG\",\"msg\":\"chat closed\"}", MqttInfoItem.class);
        assertEquals("chat closed", failed.getMsg());
        assertNull(failed.get_topic_list());
        assertNull(failed.getSubscribeCmdTopic());
    }
}
