/*
 * Font item that Gson maps to and from JSON: fromJson builds an instance from a string, and toJson
 * writes one back. Gson includes superclass fields, so the inherited operate value is written as
 * well.
 */
package com.meizu.customizecenter.model.font;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meizu.customizecenter.model.home.BaseItemInfo;

public class FontInfo2 extends BaseItemInfo{

    @SerializedName("identifier")
    private String identifier;

    /**
     * Serialized under the key version_code, and set only by setVersionCode or by parsing.
     */
    @SerializedName("version_code")
    private int versionCode;

    public static FontInfo2 fromJson(String json) {
        // A new Gson is created on every call, and malformed JSON makes Gson throw
        // JsonSyntaxException.
        Gson gson = new Gson();
        return gson.fromJson(json,FontInfo2.class);
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
