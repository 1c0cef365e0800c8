/*
 * Computes MD5 digests of streams and renders byte arrays as lowercase hex.
 */
package com.meizu.open.pay.sdk.digest;

import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {

    private static final String TAG = Md5Util.class.getSimpleName();

    public static String md5OfStream(InputStream is) {
        String result = null;
        byte[] buf = new byte[1024];
        int count = -1;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The loop also stops on a read of 0, not only at end of stream (-1).
            while ((count = is.read(buf)) > 0) {
                md5.update(buf, 0, count);
            }
            result = toHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    // 将字节数组转为字符串
    public static String toHex(byte[] b) {
        int len = b.length;
        // Two chars per byte: byte 0x3F puts '3' at index 2i from the high nibble and 'f' at 2i+1
        // from the low one.
        char[] buf = new char[len << 1];
        int rightb = 0;
        for (int i = 0; i < len; i++) {
            rightb = b[i] & 0x0F;
            buf[(i << 1) + 1] = HEX_DIGITS[rightb];
            // Masking before the unsigned shift keeps negative bytes in range: byte -1 gives 0xF0
            // >>> 4 = 15, which is 'f'.
            int leftb = b[i] & 0xF0;
            buf[i << 1] = HEX_DIGITS[leftb >>> 4];
        }
        return new String(buf);
    }

}
