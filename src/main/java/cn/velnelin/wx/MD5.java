/*
 * Hashes the bytes with MessageDigest and prints each of the 16 digest bytes as two hex digits,
 * giving 32 characters.
 */
package cn.velnelin.wx;

import java.security.MessageDigest;

public class MD5 {
    /** The MD5 of the bytes in lower-case hex, or null when MD5 is unavailable. */
    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                // Masking with 0xff turns a negative byte into 0 to 255, so -1 prints as ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
