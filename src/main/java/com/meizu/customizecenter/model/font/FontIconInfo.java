/*
 * Serializable holder for a font icon: a hot flag, an icon URL and tags, all set once in the
 * constructor.
 */
package com.meizu.customizecenter.model.font;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FontIconInfo implements Serializable{

    private static final long serialVersionUID = 1L;

    public FontIconInfo(boolean hot, String url, String[] tags) {
        this.hot = hot;
        this.iconUrl = url;
        this.tags = tags;
    }

    private boolean hot;

    /**
     * Gson reads and writes this field under the JSON key icon, not iconUrl.
     */
    @SerializedName("icon")
    private String iconUrl;

    private String[] tags;

    public String getIconUrl() {
        return iconUrl;
    }

}
