/*
 * Describes one app as read from JSON, together with download state and tracking fields that are
 * only kept in memory. Fields marked Expose are the ones Gson reads and writes when it is set to
 * honor that annotation. isDownloaded asks DownloadRepository for the install state of this
 * package and version code. Only when that state is UPGRADE does it look for the APK file at the
 * path DownloadConfig gives. It keeps the answer in downloadStatus, and the two-argument overload
 * clears that cached answer so the file is checked again.
 */
package com.synoria.intl.appcenter.data.bean;

import android.content.Context;

import com.quarelix.nativesdk.Campaign;
import com.google.gson.annotations.Expose;
import com.meizu.cloud.download.utils.Entry;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.domain.download.DownloadConfig;
import com.synoria.intl.appcenter.domain.download.InstallState;
import com.synoria.intl.appcenter.domain.download.DownloadRepository;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;

public class AppBean extends Entry implements ViewController.Changeable, Serializable {
    @Expose
    @Column(a = "id", e = true)
    public int id;

    @Expose
    @Column(a = "name", e = true)
    public String appName = "";

    @Expose
    @Column(a = "package_name", e = true)
    public String packageName = "";

    @Expose
    @Column(a = "icon", e = true)
    public String iconUrl = "";

    @Expose
    @Column(a = "version_name", e = true)
    public String versionName = "";

    @Expose
    @Column(a = "category_name", e = true)
    public String category = "";
    public String categoryCode = "";

    /**
     * Display size text, kept apart from sizeInByte and starting as 0M.
     */
    @Expose
    public String sizeStr = "0M";

    @Expose
    @Column(a = "size", e = true)
    public long sizeInByte = 0;

    @Expose
    public String appType = "";

    //"version_code","versionCode"
    @Expose
    @Column(a = "version_code", e = true)
    public int versionCode;

    @Expose
    public String androidVersion = "";

    //"url","apkUrl"
    @Expose
    @Column(a = "url", e = true)
    public String apkUrl = "";

    @Expose
    public String apkMd5 = "";

    @Expose
    public String detail = "";

    @Expose
    public String source;

    @Expose
    public String subSource;

    @Expose
    @Column(a = "cp_source", e = true)
    public int CPSource;

    @Expose
    public boolean paid;

    @Expose
    public double price;

    @Expose
    public String[] screenShot;

    @Expose
    public float score = 0;

    @Expose
    public String appRank = "";

    @Expose
    public String numDownloads = "";

    @Expose
    public String joinNum = "";

    @Expose
    public String uploadDate = "";

    //"version_create_time","updateDate"
    @Expose
    @Column(a = "version_create_time", e = true)
    public String updateDate = "";

    @Expose
    public String createDate;

    /**
     * ModuleBean.getApps overwrites collectionId and moduleId with the module's values, so -1
     * remains only for apps that never went through a module.
     */
    @Expose
    public String collectionId = "-1";

    @Expose
    public String moduleId = "-1";

    @Expose
    public String activityId = "-1";

    @Expose
    public String adapterTag = "";

    @Expose
    @Column(a = "outter_app", d = "1", e = true)
    public int outterApp = 1;

    public String adDownloadUrl;
    public String clickUrl;
    //是否是广告
    public String isAds;
    public Campaign campaign;
    public long downloadId = -1;
    /**
     * Cache for isDownloaded: any negative value means the file has not been checked yet, 1 means
     * the APK file was found and 0 means not found or not an upgrade. The -100 start counts as
     * unchecked.
     */
    public int downloadStatus = -100;
    public int progress = -100;
    //来源标签
    public String installFlag;

    /**
     * ModuleBean.getApps copies this from the module; getOtherApps does not.
     */
    public int cpActiveType;

    public String bizId;
    public int adSource = -1;
    public String algoVer;
    public String page;
    public int pos_1;
    public int pos_2;
    public String sc_pos_1;

    public String collectionPosition;
    /**
     * ModuleBean.getApps and getOtherApps set this to the module name.
     */
    public String collectionName;
    public String area_name;

//    搜索页应用位置
    public int position;
    //推荐位
    public String sc_page;

    /**
     * Starts as NO_WORD rather than null, so it is always a string unless it is assigned null.
     */
    public String searchKeyWord = "NO_WORD";
    //基于推荐页搜索关键字的来源
    public String searchKeyWordFrom = "NO_WORD";

    //推荐类型
    public String scnrType;
    //最近浏览是否显示
    public boolean exposured;
    //排行榜兄弟位置
    public int related_item_id;

    public String searchGlobalId = "-1";
    public String sizeInMb;
    public String developerName;
    public String serial_id;
    // 存放全球化渠道名称
    public String channel = "-1";



    //更新
    public boolean isUpdate;

    public int verify_mode;
    //侧边栏
    public boolean isCamp;
    //1级模板位置
    public int modulePosition;

    public String blockType = "other";

    /**
     * Prints only part of the fields. Arrays.toString turns a null screenShot into the text null
     * instead of throwing.
     */
    @Override
    public String toString() {
        return "AppBean{" +
                "packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", sizeStr='" + sizeStr + '\'' +
                ", sizeInByte='" + sizeInByte + '\'' +
                ", category='" + category + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", versionName='" + versionName + '\'' +
                ", androidVersion='" + androidVersion + '\'' +
                ", appType='" + appType + '\'' +
                ", apkUrl='" + apkUrl + '\'' +
                ", apkMd5='" + apkMd5 + '\'' +
                ", detail='" + detail + '\'' +
                ", screenShot=" + Arrays.toString(screenShot) +
                ", score='" + score + '\'' +
                ", appRank='" + appRank + '\'' +
                ", numDownloads='" + numDownloads + '\'' +
                ", joinNum='" + joinNum + '\'' +
                ", uploadDate='" + uploadDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", createDate='" + createDate + '\'' +
                ", downloadId=" + downloadId +
                ", downloadStatus=" + downloadStatus +
                ", progress=" + progress +
                '}';
    }

    /**
     * Returns true only when the install state is UPGRADE and the APK file exists as a regular
     * file. For example, starting from -100 with the file present, the first call stores 1 and
     * returns true. Later calls return the cached 1 without touching the disk for as long as the
     * state stays UPGRADE.
     */
    public boolean isDownloaded(Context context) {

        if (DownloadRepository.getInstance(context).getInstallState(packageName, versionCode) == InstallState.UPGRADE) {

            // The file check runs only while nothing is cached, so a file deleted after a positive
            // answer is not noticed until the cache is reset.
            if (downloadStatus < 0) {

                String filePath = DownloadConfig.getApkFilePath(packageName, versionCode);

                File file = new File(filePath);

                // Stores 1 or 0, so the next call skips the disk check.
                downloadStatus = file.exists() && file.isFile() ? 1 : 0;
            }
        } else {
            // Any other install state overwrites the cache with 0, even after an earlier positive
            // result.
            downloadStatus = 0;
        }

        return downloadStatus > 0;
    }

    /**
     * Passing true sets the cache to -1, which forces a fresh file check when the state is
     * UPGRADE. In every other state the result is false either way.
     */
    public boolean isDownloaded(Context context, boolean isForce) {
        if (isForce) {
            downloadStatus = -1;
        }
        return isDownloaded(context);
    }

}
