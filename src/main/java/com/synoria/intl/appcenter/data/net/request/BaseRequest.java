/*
 * Shared fields for the request bodies that extend it. The constructor collects device
 * identifiers, OS and network details, language and model, stamps the current time and signs the
 * identifiers together with that time. Subclasses call it through super(context, source) and then
 * add their own fields, so each request object carries a timestamp and signature fixed at the
 * moment it is built. The source string is used only to build the tag.
 */
package com.synoria.intl.appcenter.data.net.request;

import android.content.Context;

import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.core.jni.SecurityTool;
import com.synoria.intl.appcenter.domain.updates.EntranceDismissStore;
import com.synoria.intl.appcenter.util.DeviceIdUtils;
import com.synoria.intl.appcenter.util.DisplayUtils;
import com.synoria.intl.appcenter.util.FileSizeFormatter;
import com.synoria.intl.appcenter.util.NetworkUtils;

import java.util.Locale;

public class BaseRequest {
    public String imei;
    public String sn;
    public String timestamp;
    public String sign;
    public String androidVersion;
    public String flymeVersion;
    public String mobileNet;
    public String hotAppVersion;
    public String systemLanguage;
    public String mobileModel;
    public int hotAppCode;
    public String formateDate;
    public String tag;
    public BaseRequest(Context context,String source) {
        imei = DisplayUtils.getImei(context);

        sn = DisplayUtils.getSerialNumber();
        timestamp = Long.toString(System.currentTimeMillis());
        // The signature covers imei, serial and timestamp joined with the native signing string,
        // so changing any of these fields after construction leaves sign stale.
        sign = DeviceIdUtils.generateSign(imei + sn + timestamp + SecurityTool.getJniSignString(AppCenterApplication.getContext()));
        androidVersion = DisplayUtils.getAndroidVersion();
        flymeVersion = DisplayUtils.getFlymeVersion();
        mobileNet = NetworkUtils.getNetworkType(context);
        hotAppVersion = "4.1.711-2018012214";
        // 系统语言
        systemLanguage = Locale.getDefault().getLanguage();
        mobileModel = DisplayUtils.getMobileModel();
        hotAppCode = 400100711;
        formateDate = FileSizeFormatter.formatDate(System.currentTimeMillis());

        tag = EntranceDismissStore.INSTANCE.buildTag(context,source);
    }
}
