/*
 * Holds one wallpaper's data, read from JSON through Gson field names and passed between Android
 * components as a Parcelable. writeToParcel and CREATOR read and write the same fields in the same
 * order, so the two must be changed together. mName, mDownloadCount, mSize and mLocalAbsolutePath
 * are parceled but are never set by the constructor that takes arguments. Two objects are equal
 * when their ids match and their urls match ignoring case, and hashCode is built from the same two
 * values so that it agrees with equals.
 */
package com.meizu.customizecenter.model.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.meizu.customizecenter.annotation.Exclude;
import com.meizu.customizecenter.model.home.BaseHomeInfo;

/**
 * 壁纸信息
 */
public class WallpaperInfo extends BaseHomeInfo implements Parcelable{

    /**
     * Part of equals and hashCode, along with mUrl.
     */
    @SerializedName("id")
    private long mId;
    private String mName;
    @SerializedName("cp_name")
    private String mCpName;
    private int mDownloadCount;
    private long mSize;
    @SerializedName("width")
    private int mWidth;
    @SerializedName("height")
    private int mHeigth;
    @SerializedName("small_pap_address")
    private String mSmallImageUrl;
    @SerializedName("big_pap_address")
    private String mBigImageUrl;
    /**
     * equals compares this value case-insensitively, and a null url only matches another null url.
     */
    private String mUrl;
    private String mLocalAbsolutePath;
    /**
     * Carries the project's Exclude annotation. It is set through the constructors or setType and
     * is parceled with writeValue.
     */
    @Exclude
    private WallpaperType mType;
    /**
     * Public and not written by writeToParcel, so an object rebuilt by CREATOR starts with false.
     */
    public boolean exposed;
    
    /**
     * 壁纸类型
     * ONLINE：在线
     * LOCAL：本地
     * PHOTO_SELECT：选择本地图片
     */
    public enum WallpaperType {
        ONLINE, LOCAL, PHOTO_SELECT
    }

    /**
     * CREATOR uses this constructor and then fills every parceled field itself.
     */
    public WallpaperInfo() {

    }

    public WallpaperInfo(long id, String cpName, int width, int heigth, String smallImageUrl, String bigImageUrl,
            String url, WallpaperType type) {
        super();
        mId = id;
        mCpName = cpName;
        mWidth = width;
        mHeigth = heigth;
        mSmallImageUrl = smallImageUrl;
        mBigImageUrl = bigImageUrl;
        mUrl = url;
        mType = type;
    }

    /**
     * Only the type is set, so id stays 0 and the url stays null. Two such objects are therefore
     * equal even when their types differ.
     */
    public WallpaperInfo(WallpaperType type) {
        mType = type;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getCpName() {
        return mCpName;
    }

    public void setCpName(String cpName) {
        this.mCpName = cpName;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeigth() {
        return mHeigth;
    }

    public void setHeigth(int heigth) {
        this.mHeigth = heigth;
    }

    public String getSmallImageUrl() {
        return mSmallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.mSmallImageUrl = smallImageUrl;
    }

    public String getBigImageUrl() {
        return mBigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.mBigImageUrl = bigImageUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getLocalAbsolutePath() {
        return mLocalAbsolutePath;
    }

    public void setLocalAbsolutePath(String localAbsolutePath) {
        this.mLocalAbsolutePath = localAbsolutePath;
    }

    public WallpaperType getType() {
        return mType;
    }

    public void setType(WallpaperType mType) {
        this.mType = mType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel is read by position, so this order has to match createFromParcel exactly.
        dest.writeLong(mId);
        dest.writeString(mName);
        dest.writeString(mCpName);
        dest.writeInt(mDownloadCount);
        dest.writeLong(mSize);
        dest.writeInt(mWidth);
        dest.writeInt(mHeigth);
        dest.writeString(mSmallImageUrl);
        dest.writeString(mBigImageUrl);
        dest.writeString(mUrl);
        dest.writeString(mLocalAbsolutePath);
        // writeValue stores a type marker with the enum and allows null. The readValue call in
        // CREATOR reverses it.
        dest.writeValue(mType);
    }
    
    public static final Creator<WallpaperInfo> CREATOR = new Creator<WallpaperInfo>() {
        @Override
        public WallpaperInfo createFromParcel(Parcel source) {
            WallpaperInfo info = new WallpaperInfo();
            info.mId = source.readLong();
            info.mName = source.readString();
            info.mCpName = source.readString();
            info.mDownloadCount = source.readInt();
            info.mSize = source.readLong();
            info.mWidth = source.readInt();
            info.mHeigth = source.readInt();
            info.mSmallImageUrl = source.readString();
            info.mBigImageUrl = source.readString();
            info.mUrl = source.readString();
            info.mLocalAbsolutePath = source.readString();
            info.mType = (WallpaperType) source.readValue(WallpaperType.class.getClassLoader());
            return info;
        }

        @Override
        public WallpaperInfo[] newArray(int size) {
            return new WallpaperInfo[size];
        }
    };
    
    @Override
    public boolean equals(Object o) {
        // Example: the same id with urls "A.jpg" and "a.JPG" gives true. The same id with one null
        // url gives false, because neither branch of the url test matches.
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (o == null) {
            result = false;
        } else if (!(o instanceof WallpaperInfo)) {
            result = false;
        } else {
            WallpaperInfo info = (WallpaperInfo)o;
            if (this.mId != info.getId()) {
                result = false;
            } else if (!(info.getUrl() == null && this.mUrl == null) && 
                    !(info.getUrl() != null && info.getUrl().equalsIgnoreCase(this.mUrl))){
                result = false;
            }
        }
        return result;
    }
    
    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, then mixes in the url,
        // each char case-folded as equalsIgnoreCase compares it, with the usual 31 multiplier.
        // For example, id 1 with a null url gives 1 * 31 + 0 = 31.
        int code = (int) (mId ^ (mId >>> 32));
        int urlCode = 0;
        if (mUrl != null) {
            for (int i = 0; i < mUrl.length(); i++) {
                urlCode = urlCode * 31 + Character.toLowerCase(Character.toUpperCase(mUrl.charAt(i)));
            }
        }
        // Example: id 1 with url "A" gives a urlCode of 97, the same as for "a", so the code is 1
        // * 31 + 97 = 128.
        code = code * 31 + urlCode;
        return code;
    }
}
