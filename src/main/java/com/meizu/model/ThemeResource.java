package com.meizu.model;

/**
 * One resource set of a package. The name names the built package (Flyme 3) or carries the
 * resources' version date (Flyme 5); the extra is the date written as entry time.
 */
public class ThemeResource {
    private String name;
    private String extra;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtra() {
        return extra;
    }
}
