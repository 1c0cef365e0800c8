package com.meizu.statsapp.v3;

/**
 * The kind of package that reports statistics; value() is handed to the SDK instance.
 */
public enum PkgType {
    APP(0);

    private final int value;

    PkgType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
