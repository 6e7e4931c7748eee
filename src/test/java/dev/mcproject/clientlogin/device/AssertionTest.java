package dev.mcproject.clientlogin.device;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

public class AssertionTest {

    @Test
    public void derToJosePadsShortValuesAndDropsTheSignByte() throws Exception {
        byte[] r = new byte[31];
        byte[] s = new byte[32];
        Arrays.fill(r, (byte) 0x11);
        Arrays.fill(s, (byte) 0x80);
        byte[] der = new byte[2 + 2 + 31 + 2 + 33];
        der[0] = 0x30;
        der[1] = (byte) (der.length - 2);
        der[2] = 0x02;
        der[3] = 31;
        System.arraycopy(r, 0, der, 4, 31);
        der[35] = 0x02;
        der[36] = 33;
        System.arraycopy(s, 0, der, 38, 32);

        byte[] expected = new byte[64];
        System.arraycopy(r, 0, expected, 1, 31);
        System.arraycopy(s, 0, expected, 32, 32);
        assertArrayEquals(expected, Assertion.derToJose(der));
    }
}
