// Stand-in for the native-ad vendor's campaign permission (com.quarelix.nativesdk).
package com.quarelix.nativesdk;

import java.io.Serializable;

public class CampaignPermission implements Serializable {
    private String code;
    private String groupCode;

    public CampaignPermission(String code, String groupCode) {
        this.code = code;
        this.groupCode = groupCode;
    }

    public String getCode() {
        return code;
    }

    public String getGroupCode() {
        return groupCode;
    }
}
