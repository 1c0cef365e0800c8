/*
 * Update-check request carrying two lists of app entries, one for regular apps and one for system
 * apps. The constructor sets both lists after the base class has filled the shared device, time
 * and signature fields.
 */
package com.synoria.intl.appcenter.data.net.request;

import android.content.Context;

import com.synoria.intl.appcenter.data.net.entity.AppUpdateEntity;

import java.util.ArrayList;

public class AppUpdateRequest extends BaseRequest {
    public ArrayList<AppUpdateEntity> appInfos;
    public ArrayList<AppUpdateEntity> innerSystemAppInfos;
    public AppUpdateRequest(Context context,ArrayList<AppUpdateEntity> appInfos,ArrayList<AppUpdateEntity> innerSystemAppInfos,String source) {
        super(context,source);
        this.appInfos = appInfos;
        this.innerSystemAppInfos=innerSystemAppInfos;
    }
}
