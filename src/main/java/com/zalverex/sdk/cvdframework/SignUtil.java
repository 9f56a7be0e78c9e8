/*
 * A single static helper that turns request parameters and a key into a fixed-length hex
 * signature.
 */
package com.zalverex.sdk.cvdframework;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

    private SignUtil() {
    }

    /**
     * MD5, in lower-case hex, of "k1=v1&k2=v2&...&key=appKey" with the entries sorted by key.
     */
    public static String generateSign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        // The TreeMap orders keys by case-sensitive String order, so capitals sort first, and a
        // null key would throw. Example: {b=2, a=1} with key "k" gives "a=1&b=2&key=k".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(Charset.forName("UTF-8")));
            // The 032 width keeps the leading zero digits that BigInteger drops, so the result is
            // always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
