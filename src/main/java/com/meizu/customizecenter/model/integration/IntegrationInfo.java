/*
 * Carries a user's sign-in result: the consecutive sign-in day count, a status code, the awarded
 * points and a nested award-tier object.
 */
package com.meizu.customizecenter.model.integration;

import com.meizu.customizecenter.model.home.BaseHomeInfo;

import java.io.Serializable;

public class IntegrationInfo extends BaseHomeInfo implements Serializable{

    private int keepSignIndays;// 连续签到天数
    private int status;
    private int awardPoint;
    /**
     * The nested award object must itself be Serializable, because Java serialization of this
     * object also writes this field and would fail otherwise.
     */
    private IntegrationSignAwardInfo info;

    public void setAwardPoint(int awardPoint) {
        this.awardPoint = awardPoint;
    }

    public int getKeepSignIndays() {
        return keepSignIndays;
    }

    public void setKeepSignIndays(int keepSignIndays) {
        this.keepSignIndays = keepSignIndays;
    }

    public int getStatus () {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public IntegrationSignAwardInfo getInfo() {
        return info;
    }

    public void setInfo(IntegrationSignAwardInfo info) {
        this.info = info;
    }
}
