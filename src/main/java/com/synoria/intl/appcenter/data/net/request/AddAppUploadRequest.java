/*
 * Request carrying a list of installed-package entries plus an updateAll flag; the caller fills
 * both after construction, and the base constructor supplies the device and signature fields.
 */
package com.synoria.intl.appcenter.data.net.request;

import android.content.Context;

import com.synoria.intl.appcenter.data.net.entity.AddAppUploadEntity;

import java.util.ArrayList;

public class AddAppUploadRequest extends BaseRequest {
    public boolean updateAll;
    public ArrayList<AddAppUploadEntity> apkInstalledList;
    public AddAppUploadRequest(Context context,String source) {
        super(context,source);
    }
}
