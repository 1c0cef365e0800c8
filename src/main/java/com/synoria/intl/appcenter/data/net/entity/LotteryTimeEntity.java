/*
 * Holds a user's lottery counts for one activity: the maximum, completed and remaining draws.
 */
package com.synoria.intl.appcenter.data.net.entity;

public class LotteryTimeEntity {
    public int id;
    public String userCode;//用户ID
    public int activityId;//活动ID
    public int lotteryMaxTimes;//抽奖最多次数
    public int lotteryCompleteTimes;//已抽次数
    public int lotteryValidTimes;//剩余抽奖次数
}
