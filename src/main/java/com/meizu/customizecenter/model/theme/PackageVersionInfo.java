/*
 * Pairs a package name with a version code and converts to and from JSON with Gson under the
 * package_name and version_code keys.
 */
package com.meizu.customizecenter.model.theme;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meizu.customizecenter.model.home.BaseItemInfo;

public class PackageVersionInfo extends BaseItemInfo {
	@SerializedName(value = "package_name")
    private String packageName;//包名
    @SerializedName(value = "version_code")
    private int versionCode;//版本号 

    /**
     * Gson returns null for a null or empty string and throws on malformed JSON.
     */
    public static PackageVersionInfo fromJson(String info) {
        Gson gson = new Gson();
        return gson.fromJson(info, PackageVersionInfo.class);

    }
    
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
    
    @Override
    public String toString(){
    	StringBuilder sb = new StringBuilder();
		// For example, name "a.b" and version 3 give "package_name:a.b,version_code:3,operate:"
		// followed by the operate value.
		sb.append("package_name:" + packageName + ",");
		sb.append("version_code:" + versionCode + ",");
		sb.append("operate:" + operate);
      	return sb.toString();
    }

}
