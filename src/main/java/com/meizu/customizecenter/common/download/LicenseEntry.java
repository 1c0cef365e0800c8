package com.meizu.customizecenter.common.download;

/**
 * A licence as the server handed it out: the version of the package it was issued for and its
 * bytes.
 */
public class LicenseEntry {
    private final int version;
    private final byte[] license;

    public LicenseEntry(int version, byte[] license) {
        this.version = version;
        this.license = license;
    }

    public int getVersion() {
        return version;
    }

    public byte[] getLicense() {
        return license;
    }
}
