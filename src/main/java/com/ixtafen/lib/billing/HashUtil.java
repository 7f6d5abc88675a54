/*
 * Turns a string into the lowercase hexadecimal MD5 digest of its UTF-8 bytes. md5Hex hashes the
 * text and toHexByte writes each digest byte as two characters.
 */
package com.ixtafen.lib.billing;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class HashUtil {
    public static String toHexByte(int v) {
        // Masking with 0xff keeps only the low byte, so -1 gives "ff" and 10 gives "a", which the
        // next step pads to "0a".
        String hex = Integer.toHexString(v & 0xff);
        if (hex.length() < 2)
            hex = "0" + hex;
        return hex;
    }

    @Nullable
    public static String md5Hex(@Nullable String source) {
        String result = null;
        try {
            // Null or empty input returns null without hashing.
            if (null == source || source.isEmpty()) {
                return result;
            }

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source.getBytes(StandardCharsets.UTF_8));


            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                int a = b;
                if (a < 0) {
                    a += 256;
                }
                sb.append(toHexByte(a));
            }
            result = sb.toString();

        } catch (NoSuchAlgorithmException ignored) {
            // If MD5 is unavailable, the trace is printed and null is returned.
            ignored.printStackTrace();
        }
        return result;
    }
}
