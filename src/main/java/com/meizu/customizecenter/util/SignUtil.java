package com.meizu.customizecenter.util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request parameters. The parameters are written in key order as "k1=v1&k2=v2", a list
 * value as its items joined with commas ({"themes":["1","2"]} gives "themes=1,2"), and the text is
 * signed with HMAC-SHA256 under the key; the sign is the MAC in lower-case hex. So the server,
 * knowing the key, checks that the values it received are the ones signed.
 */
public class SignUtil {
    private static final String ALGORITHM = "HmacSHA256";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String sign(Map<String, ?> params, String key) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key.getBytes(UTF8), ALGORITHM));
            byte[] digest = mac.doFinal(canonical(params).getBytes(UTF8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot sign with " + ALGORITHM, e);
        }
    }

    /**
     * The text that is signed: "k1=v1&k2=v2" in key order.
     */
    static String canonical(Map<String, ?> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=');
            Object value = entry.getValue();
            if (value instanceof Collection) {
                boolean first = true;
                for (Object item : (Collection<?>) value) {
                    if (!first) {
                        text.append(',');
                    }
                    text.append(item);
                    first = false;
                }
            } else if (value != null) {
                text.append(value);
            }
        }
        return text.toString();
    }
}
