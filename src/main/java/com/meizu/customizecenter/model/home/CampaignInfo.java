/*
 * Home entry for a campaign: a long id and an entrance image URL.
 */
package com.meizu.customizecenter.model.home;

public class CampaignInfo extends BaseHomeInfo {

    // campaign id
    private long mId;
    /**
     * Starts as an empty string rather than null, so the getter returns non-null until a setter
     * passes null.
     */
    private String mCampaignEntranceImgUrl = "";

    public CampaignInfo() {
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getCampaignEntranceImgUrl() {
        return mCampaignEntranceImgUrl;
    }

    public void setCampaignEntranceImgUrl(String url) {
        mCampaignEntranceImgUrl = url;
    }
}
