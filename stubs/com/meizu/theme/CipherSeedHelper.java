// Stand-in for the maker's salt-seed helper (com.meizu.theme.CipherSeedHelper).
package com.meizu.theme;

public class CipherSeedHelper {

    /**
     * Returns the seed padded with '0' to at least 8 characters, as the zip packer takes its
     * 8-byte salt from the first 8.
     */
    public static String normalizeSeed(String seed) {
        StringBuilder builder = new StringBuilder(seed == null ? "" : seed);
        while (builder.length() < 8) {
            builder.append('0');
        }
        return builder.toString();
    }
}
