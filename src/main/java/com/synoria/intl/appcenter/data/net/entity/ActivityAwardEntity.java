/*
 * Plain data holder for one activity award result, with all fields public.
 */
package com.synoria.intl.appcenter.data.net.entity;

public class ActivityAwardEntity {
	public int activityId;
	public int awardId;
	public int resultId;
	public int distributionId;
	public String awardName;
	public int account;
}
