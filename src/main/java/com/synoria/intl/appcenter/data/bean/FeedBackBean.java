/*
 * Carries feedback text: email, description and category. fastjson leaves feedBackId out when it
 * serializes the object.
 */
package com.synoria.intl.appcenter.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FeedBackBean {
    public String email;
    public String des;
    public int category;
    @JSONField(serialize = false)
    public int feedBackId;
}
