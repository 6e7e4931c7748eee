package dev.mcproject.clientlogin.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class LoginMessagesTest {

    /** {@code {"type":"t","v":1,"p":"…"}} of exactly that many bytes. */
    private static byte[] ofSize(int bytes) {
        String head = "{\"type\":\"t\",\"v\":1,\"p\":\"";
        char[] pad = new char[bytes - head.length() - 2];
        Arrays.fill(pad, 'a');
        return (head + new String(pad) + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void parseTakesSmallJsonObjectsWithStringType() throws Exception {
        assertEquals("t", LoginMessages.parse(ofSize(4096)).type());
        for (String refused : new String[] {new String(ofSize(4097), StandardCharsets.UTF_8), "{", "[]", "{\"type\":5}"}) {
            try {
                LoginMessages.parse(refused.getBytes(StandardCharsets.UTF_8));
                fail(refused);
            } catch (LoginMessages.MessageException expected) {
                // refused
            }
        }
    }

    @Test
    public void onlyVersionOneIsSupported() throws Exception {
        assertTrue(LoginMessages.parse("{\"type\":\"t\",\"v\":1}".getBytes(StandardCharsets.UTF_8)).isSupported());
        assertFalse(LoginMessages.parse("{\"type\":\"t\"}".getBytes(StandardCharsets.UTF_8)).isSupported());
        assertFalse(LoginMessages.parse("{\"type\":\"t\",\"v\":\"1\"}".getBytes(StandardCharsets.UTF_8)).isSupported());
    }

    @Test(expected = IllegalArgumentException.class)
    public void messageOverTheLimitIsNotBuilt() {
        LoginMessages.start(new JsonObject(), new String(new char[4096]).replace('\0', 'n'));
    }
}
