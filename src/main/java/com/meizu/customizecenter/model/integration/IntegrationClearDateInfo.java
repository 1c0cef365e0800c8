/*
 * Holds a points-clear date, kept both as a long and as a string, together with the user's total
 * points. Each value is set and read on its own, and nothing keeps the long and string forms in
 * step.
 */
package com.meizu.customizecenter.model.integration;

import com.meizu.customizecenter.model.home.BaseHomeInfo;

/**
 * 用于保存积分清除日期和当前积分
 */
public class IntegrationClearDateInfo extends BaseHomeInfo {

    private long clearDateLong;
    private String clearDateStr;
    private int totalPoint;

    public long getClearDateLong() {
        return clearDateLong;
    }

    public void setClearDateLong(long clearDateLong) {
        this.clearDateLong = clearDateLong;
    }

    public void setClearDateStr(String clearDateStr) {
        this.clearDateStr = clearDateStr;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }
}
