/*
 * Describes one image attached to feedback: its name, format and size, byte size, path, URI and
 * type. fastjson skips the thumbnail bitmap and the File when it serializes, so only the text and
 * number fields are written.
 */
package com.synoria.intl.appcenter.data.bean;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.File;

public class FeedbackImageBean {
    public String name;
    public String formatAndSize;
    public long fileSize;
    public String nameWithPath;
    @JSONField(serialize = false)
    public Bitmap thumbnail;
    public String fileUri;

    public int type;
    @JSONField(serialize = false)
    public File file;
}
