/*
 * Checks Md5Util.md5 against the known MD5 of "abc" in uppercase hex, and checks
 * SignHelper.computeSign against a value rebuilt here.
 */
package com.dortaza.tools.gmp;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignHelperTest {

    private static String lowerMd5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, …) reads the digest as positive, and %032x pads with leading zeros to 32
        // characters.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void md5IsUppercaseHex() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Util.md5("abc"));
    }

    @Test
    public void signIsMd5OfKeyDigestPrefixAndTime() throws Exception {
        SignHelper helper = SignHelper.getInstance();
        helper.setKey("secret");
        // The expected sign is the lowercase MD5 of the first 14 characters of the key's lowercase
        // MD5, followed by the time in decimal.
        String expected = lowerMd5(lowerMd5("secret").substring(0, 14) + 1700000000L);
        assertEquals(expected, helper.computeSign(1700000000L));
    }
}
