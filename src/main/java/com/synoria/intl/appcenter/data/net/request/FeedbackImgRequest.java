/*
 * Feedback image upload tied to a feedback id.
 */
package com.synoria.intl.appcenter.data.net.request;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.File;

public class FeedbackImgRequest extends BaseRequest {
    public int feedBackId;
    /**
     * Excluded from fastjson serialization, so the File object is left out of the JSON body.
     */
    @JSONField(serialize=false)
    public File feedImage;
    public FeedbackImgRequest(Context context, String source) {
        super(context,source);
    }
}
