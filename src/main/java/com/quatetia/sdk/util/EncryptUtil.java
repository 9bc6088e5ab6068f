/*
 * Holds one MD5 helper, whose hex output the support code's device id is checked against.
 */
package com.quatetia.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EncryptUtil {
    /** The MD5 digest of the UTF-8 text, as 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x on a byte prints its unsigned value, so -1 becomes "ff" and 10 becomes
                // "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
