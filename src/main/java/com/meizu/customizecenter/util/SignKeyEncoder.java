package com.meizu.customizecenter.util;

/**
 * Turns the numbers of a signing key into the key text that {@link SignUtil#sign} takes: each
 * number as 16 lower-case hex digits, in order. {0, 255} gives
 * "000000000000000000000000000000ff".
 */
public class SignKeyEncoder {
    private final long[] keys;

    public SignKeyEncoder(long[] keys) {
        this.keys = keys == null ? new long[0] : keys.clone();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(keys.length * 16);
        for (long key : keys) {
            String hex = Long.toHexString(key);
            for (int i = hex.length(); i < 16; i++) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }
}
