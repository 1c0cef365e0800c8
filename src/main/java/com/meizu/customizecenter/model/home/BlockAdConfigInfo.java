/*
 * Ad settings for one block. Until they are set, adCount is 0, enabled is false and adId is null.
 */
package com.meizu.customizecenter.model.home;

public class BlockAdConfigInfo {

    // 广告个数
    private int adCount;
    // 是否展示广告
    private boolean enabled;
    // 广告id
    private String adId;

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
