package com.meizu.update;

/**
 * What the update server says about the app.
 */
public class UpdateInfo {
    public boolean mExistsUpdate;
    public String mVersionName;
    public String mVersionDesc;
    public String mUpdateUrl;
    public long mSize;

    @Override
    public String toString() {
        return "UpdateInfo{exists=" + mExistsUpdate + ", version=" + mVersionName + ", url=" + mUpdateUrl + "}";
    }
}
