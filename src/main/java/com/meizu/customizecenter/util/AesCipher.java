/*
 * Decrypts AES/CBC data with PKCS5 padding, using the bytes of a key string as both the key and
 * the IV. The constructor builds the cipher engines once, so each instance stays bound to one key.
 * decryptHex turns hex text into bytes, decrypts them and decodes the result with the platform
 * default charset.
 */
package com.meizu.customizecenter.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private static String defaultKey = "KEY_PLACEHOLDER";
    private Cipher encryptor = null;
    private Cipher decryptor = null;

    public AesCipher(String key) throws Exception {

        byte[] keysArr = key.getBytes();

        Key theCipherKey = buildKey(keysArr);

        byte[] iv = key.getBytes();
        IvParameterSpec ivps = new IvParameterSpec(padTo16Bytes(iv));
        encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // 初始化加密引擎
        encryptor.init(Cipher.ENCRYPT_MODE, theCipherKey, ivps);

        decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // 初始化解密引擎
        decryptor.init(Cipher.DECRYPT_MODE, theCipherKey, ivps);

    }

    public AesCipher() throws Exception {
        this(defaultKey);
    }

    public byte[] decrypt(byte[] t) throws Exception {
        return decryptor.doFinal(t);
    }

    public String decryptHex(String t) throws Exception {
        return new String(decrypt(hexToBytes(t)));
    }

    private byte[] padTo16Bytes(byte[] t) {
        byte[] res = new byte[16];
        // Copies at most 16 bytes and leaves the rest zero: a 5-byte key gives its 5 bytes plus 11
        // zero bytes, and a 20-byte key keeps only its first 16.
        for(int i=0; i<t.length && i<res.length;i++) {
            res[i] = t[i];
        }
        return res;
    }

    private Key buildKey(byte[] keysArr) throws Exception {
        byte[] key = padTo16Bytes(keysArr);

        Key theKey = new SecretKeySpec(key, "AES/CBC/PKCS5Padding");
        return theKey;
    }

    private static byte[] hexToBytes(String str) throws Exception {
        byte[] bytes = str.getBytes();
        int byteLen = bytes.length;
        byte[] retBytes = new byte[byteLen / 2];

        // Reads two characters per byte, e.g. "0aff" gives {0x0a, (byte)0xff}; an odd-length
        // string makes the last new String read past the end and throw, and a non-hex pair throws
        // NumberFormatException.
        for(int i = 0; i < byteLen; i += 2) {
            String byteStr = new String(bytes, i, 2);
            int intValue = Integer.parseInt(byteStr, 16);
            retBytes[i/2] = (byte)intValue;
        }
        return retBytes;
    }

}
