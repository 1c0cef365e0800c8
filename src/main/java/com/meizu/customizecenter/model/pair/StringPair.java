/*
 * Serializable pair of key and value strings, both null until set. Without an equals or hashCode
 * override, two pairs compare by identity.
 */
package com.meizu.customizecenter.model.pair;

import java.io.Serializable;

public class StringPair implements Serializable {

    private String key = null;
    private String value = null;

    public StringPair() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
