/*
 * Holds sign-in award data: an array of tier point values, an award point count and a day
 * threshold, all plain values filled through setters.
 */
package com.meizu.customizecenter.model.integration;

import com.meizu.customizecenter.model.home.BaseHomeInfo;

import java.io.Serializable;

/**
 * 积分数据保存
 */
public class IntegrationSignAwardInfo extends BaseHomeInfo implements Serializable {

    private int[] mSignAwardInfoPoints;         //积分奖励分阶值
    private int mAwardPoint;

    private int mGreaterThanDays;

    public int[] getmSignAwardInfoPoints() {
        return mSignAwardInfoPoints;
    }

    /**
     * The array is stored by reference, not copied, so later changes to the caller's array show
     * through the getter.
     */
    public void setmSignAwardInfoPoints(int[] mSignAwardInfoPoints) {
        this.mSignAwardInfoPoints = mSignAwardInfoPoints;
    }

    public int getmAwardPoint() {
        return mAwardPoint;
    }

    public void setmAwardPoint(int awardPoint) {
        this.mAwardPoint = awardPoint;
    }

    public void setmGreaterThanDays(int greaterThanDays) {
        this.mGreaterThanDays = greaterThanDays;
    }
}
