/*
 * Base for items that serialize themselves: each subclass must implement toJson. All of them share
 * an operate int that starts at 1 and that Gson maps to the key operate.
 */
package com.meizu.customizecenter.model.home;

import com.google.gson.annotations.SerializedName;

public abstract class BaseItemInfo {
    @SerializedName("operate")
    protected int operate = 1;

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public abstract String toJson();
}
