package com.synoria.intl.appcenter.util;

import com.bumptech.glide.request.RequestOptions;

/**
 * The default options of the app's ImageRequestManager.
 */
public class CloudRequestOptions extends RequestOptions {
}
