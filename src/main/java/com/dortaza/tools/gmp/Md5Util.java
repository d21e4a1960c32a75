/*
 * Hashes a string's bytes, taken in the platform default charset, with MD5 and returns the 16-byte
 * digest as 32 uppercase hex characters, or null if hashing throws.
 */
package com.dortaza.tools.gmp;

import java.security.MessageDigest;

public class Md5Util {
    public static final String md5(final String s) {
        final char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','A', 'B', 'C', 'D', 'E', 'F'}; 
        try {
            byte[] strTemp = s.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, but masking after the shift keeps only the
                // high nibble: byte 0xAB becomes 'A' here and 'B' on the next line.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
