// Stand-in for the native-ad vendor's campaign category (com.quarelix.nativesdk).
package com.quarelix.nativesdk;

import java.io.Serializable;

public class CampaignCategory implements Serializable {
    private String code;
    private String title;

    public CampaignCategory(String code, String title) {
        this.code = code;
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }
}
