/*
 * Request listing installed-package entries to remove, filled in by the caller after the base
 * constructor has set the device and signature fields.
 */
package com.synoria.intl.appcenter.data.net.request;

import android.content.Context;

import com.synoria.intl.appcenter.data.net.entity.DeleteAppUploadEntity;

import java.util.ArrayList;

public class DeleteAppUploadRequest extends BaseRequest {
    public ArrayList<DeleteAppUploadEntity> apkInstalledList;
    public DeleteAppUploadRequest(Context context,String source) {
        super(context,source);
    }
}
