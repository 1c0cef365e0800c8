/*
 * Checks that SignUtil.sign is HMAC-SHA256 over the parameters sorted by key and joined as
 * key=value with '&', against a reference computed here with javax.crypto, and that SignKeyEncoder
 * turns an array of longs into the key text.
 */
package com.meizu.customizecenter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * The sign of request parameters: HMAC-SHA256, under the encoded key, of the parameters in key
 * order, whatever order they were put in.
 */
public class SignUtilTest {

    /**
     * Reference HMAC: key and text as UTF-8 bytes, digest as lowercase hex with two digits per
     * byte.
     */
    private static String hmacHex(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void signsTheParametersInKeyOrderUnderTheEncodedKey() throws Exception {
        String key = new SignKeyEncoder(new long[]{0L, 255L, -1L}).toString();
        // Each long becomes sixteen hex digits in two's complement: 0 gives sixteen zeros, 255
        // ends in ff, and -1 gives sixteen f's.
        assertEquals("0000000000000000" + "00000000000000ff" + "ffffffffffffffff", key);

        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("theme_id", 42L);
        params.put("sn", "SN1");
        params.put("imei", "860000");
        params.put("themes", Arrays.asList("7", "8"));
        String sign = SignUtil.sign(params, key);
        // Sorted, the keys run imei, sn, theme_id, themes; the long 42 prints as 42 and the list
        // as its items joined by commas without spaces.
        assertEquals(hmacHex(key, "imei=860000&sn=SN1&theme_id=42&themes=7,8"), sign);

        Map<String, Object> reordered = new HashMap<String, Object>();
        reordered.put("themes", Arrays.asList("7", "8"));
        reordered.put("imei", "860000");
        reordered.put("theme_id", 42L);
        reordered.put("sn", "SN1");
        // A HashMap has no set order, so an equal sign shows the sorting happens inside sign.
        assertEquals(sign, SignUtil.sign(reordered, key));

        reordered.put("theme_id", 43L);
        // Changing one value, or one long of the key, changes the sign.
        assertNotEquals(sign, SignUtil.sign(reordered, key));
        assertNotEquals(sign, SignUtil.sign(params, new SignKeyEncoder(new long[]{1L, 255L, -1L}).toString()));
    }
}
