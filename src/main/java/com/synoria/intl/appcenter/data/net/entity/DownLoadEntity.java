/*
 * Holds a single download URL, read from the JSON key downloadUrl.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class DownLoadEntity {
    @JSONField(name = "downloadUrl")
    public String downloadURL;
}
