/*
 * A Glide RequestBuilder subclass that adds nothing of its own. Its constructor hands the Glide
 * instance, request manager, result class and context straight to the superclass.
 */
package com.synoria.intl.appcenter.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * A Glide request of the app's ImageRequestManager.
 */
public class ImageRequestBuilder2<TranscodeType> extends RequestBuilder<TranscodeType> {

    public ImageRequestBuilder2(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
