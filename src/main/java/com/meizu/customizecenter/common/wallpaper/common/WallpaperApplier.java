/*
 * Applies a wallpaper to the launcher, the lock screen or both on a background thread and reports
 * back through a caller's Handler. applyWallpaper and applyWallpaperWithDialog differ only in when
 * they show the loading dialog; both queue an ApplyTask on the application's shared executor. The
 * task downloads an online wallpaper first, then applyByOption routes to the setters, which open a
 * stream, hand it to WallpaperHelper and record the file path in shared preferences. The result
 * message goes to the handler, and the dialog is dismissed on that handler's thread.
 * setPreviewLayout is needed before any apply that passes addVirtualPath as true.
 */
package com.meizu.customizecenter.common.wallpaper.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.exception.CustomizeCenterException;
import com.meizu.customizecenter.common.wallpaper.download.WallpaperDownloadManager;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.util.WallpaperHelper;
import com.meizu.customizecenter.widget.LoadingDialog;
import com.meizu.customizecenter.widget.WallpaperPreviewLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 百变壁纸 壁纸应用设置功能实现類
 */
public class WallpaperApplier {

    private WallpaperDownloadManager downloadManager;
    private WallpaperPreviewLayout previewLayout;
    private LoadingDialog progressDialog;
    private Context context;
    private ApplyTask applyTask;

    public WallpaperApplier(Context context) {
        this.context = context;
        downloadManager = CustomizeCenterApplication.getWallpaperDownloadManager();
    }

    public void setPreviewLayout(WallpaperPreviewLayout previewLayout) {
        this.previewLayout = previewLayout;
    }


    /**
     * The loading dialog is shown only when addVirtualPath is true; the flag reaches ApplyTask as
     * replaceExisting and comes back to applyByOption unchanged.
     */
    public void applyWallpaper(WallpaperInfo wallpaperInfo, int applyOption, boolean addVirtualPath,  Handler handler) {
        if (addVirtualPath) {
            showProgressDialog(context.getResources().getString(AppResources.StringIds.applying_wallpaper));
        }
        applyTask = new ApplyTask(wallpaperInfo, applyOption, addVirtualPath, handler);
        CustomizeCenterApplication.executorService.execute(applyTask);
    }


    /**
     * Same as applyWallpaper but shows the loading dialog whatever addVirtualPath is.
     */
    public void applyWallpaperWithDialog(WallpaperInfo wallpaperInfo, int applyOption, boolean addVirtualPath,  Handler handler)  {
        showProgressDialog(context.getResources().getString(AppResources.StringIds.applying_wallpaper));

        applyTask = new ApplyTask(wallpaperInfo, applyOption, addVirtualPath, handler);
        CustomizeCenterApplication.executorService.execute(applyTask);
    }

    /**
     * 根据壁纸设置选项应用壁纸
     * @return 1 -- 成功；0 -- 失败
     */
    private int applyByOption(WallpaperInfo wallpaperInfo, int applyOption, boolean addVirtualPath) {
        int applyResult = 1;
        // 0 is the lock screen, 1 the launcher and 2 both. Any other option applies nothing and
        // still reports 1. Only a CustomizeCenterException turns the result into 0.
        switch (applyOption) {
            case 0:
                try {
                    setLockScreenWallpaper(wallpaperInfo, addVirtualPath);
                } catch (CustomizeCenterException e) {
                    e.printStackTrace();
                    applyResult = 0;
                }
                break;
            case 1:
                try {
                    setLauncherWallpaper(wallpaperInfo, addVirtualPath);
                } catch (CustomizeCenterException e) {
                    e.printStackTrace();
                    applyResult = 0;
                }
                break;
            case 2:
                try {
                    setBothWallpapers(wallpaperInfo, addVirtualPath);
                } catch (CustomizeCenterException e) {
                    e.printStackTrace();
                    applyResult = 0;
                }
                break;
        }

        return applyResult;
    }


    /**
     * 解码壁纸文件流
     * @return InputStream
     */
    private InputStream openWallpaperStream(WallpaperInfo wallpaperInfo, boolean addVirtualPath) {
        if (wallpaperInfo == null) {
            return null;
        }
        // True decodes the file and runs the bitmap through the preview layout, so the stream
        // carries what the preview shows; false streams the file bytes unchanged. A null wallpaper
        // gives a null stream.
        if (addVirtualPath) {
            return decodeWallpaperStream(wallpaperInfo);
        } else {
            return openFileStream(wallpaperInfo);
        }
    }

    /**
     * 解码壁纸文件
     */
    private InputStream decodeWallpaperStream(WallpaperInfo wallpaperInfo) {
        String filepath = wallpaperInfo.getLocalAbsolutePath();
        Bitmap bitmap = BitmapFactory.decodeFile(filepath);

        // Only a valid bitmap goes through the preview layout, which returns the bitmap to use;
        // previewLayout has to be set by then.
        if (SystemUtils.isBitmapValid(bitmap)) {
            bitmap = previewLayout.setBitmap(bitmap);
        }

        return SystemUtils.bitmapToStream(bitmap);
    }

    /**
     * 打开壁纸文件
     */
    private InputStream openFileStream(WallpaperInfo wallpaperInfo) {
        InputStream wallpaperStream = null;
        // A missing file is logged and yields null rather than an exception.
        try {
            wallpaperStream = new FileInputStream(wallpaperInfo.getLocalAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return wallpaperStream;
    }

    /**
     * 为个人桌面设置壁纸
     * @throws CustomizeCenterException
     */
    private void setLauncherWallpaper(WallpaperInfo wallpaperInfo, boolean addVirtualPath) throws CustomizeCenterException {

        // A CustomizeCenterException from setSystemStream propagates to applyByOption, which turns
        // it into result 0.
        InputStream wallpaperStream = openWallpaperStream(wallpaperInfo, addVirtualPath);
        WallpaperHelper.setSystemStream(context, wallpaperStream);

        //save to sp
        SharedPreferences mixedThemeSP = context.getSharedPreferences("com.meizu.customizecenter.service", 0);
        // The path is stored only after setSystemStream returns, so nothing is written if it
        // throws CustomizeCenterException. apply() writes asynchronously.
        if (wallpaperInfo != null &&  !TextUtils.isEmpty(wallpaperInfo.getLocalAbsolutePath())) {

            SharedPreferences.Editor editor = mixedThemeSP.edit();
            editor.putString("mixed_item_launcherWallpaper", wallpaperInfo.getLocalAbsolutePath());
            editor.apply();
        }

    }

    /**
     * 为锁屏界面设置壁纸
     * @throws CustomizeCenterException
     */
    private void setLockScreenWallpaper(WallpaperInfo wallpaperInfo, boolean addVirtualPath) throws CustomizeCenterException {

        InputStream wallpaperStream = openWallpaperStream(wallpaperInfo, addVirtualPath);
        WallpaperHelper.setLockStream(context, wallpaperStream);

        //save to sp
        SharedPreferences mixedThemeSP = context.getSharedPreferences("com.meizu.customizecenter.service", 0);
        // Stores the path under the lock screen key, only after setLockStream has returned.
        if (wallpaperInfo != null && !TextUtils.isEmpty(wallpaperInfo.getLocalAbsolutePath())) {

            SharedPreferences.Editor editor = mixedThemeSP.edit();
            editor.putString("mixed_item_lockscreenWallpaper", wallpaperInfo.getLocalAbsolutePath());
            editor.apply();
        }

    }

    /**
     * 为个人桌面，锁屏界面设置壁纸
     * @throws CustomizeCenterException
     */
    private void setBothWallpapers(WallpaperInfo wallpaperInfo, boolean addVirtualPath) throws CustomizeCenterException {
        // The launcher goes first with the caller's flag; the lock screen gets the plain file
        // (false), so only the launcher receives the preview-processed image. If the launcher step
        // throws, neither the lock screen step nor the state clearing below runs.
        setLauncherWallpaper(wallpaperInfo, addVirtualPath);
        setLockScreenWallpaper(wallpaperInfo, false);
        WallpaperHelper.clearSystemWallpaperState(context, WallpaperHelper.SCREEN_TYPE_OTHER);
    }


    /**
     * Carries one apply request to the executor thread; result holds the last value from
     * applyByOption.
     */
    class ApplyTask implements Runnable {

        private WallpaperInfo wallpaperInfo;
        private int applyOption;
        private int result = 0;
        private Handler handler;
        private boolean replaceExisting = false;

        public ApplyTask(WallpaperInfo wallpaperInfo, int applyOption, boolean replaceExisting,
                         Handler handler) {

            this.wallpaperInfo = wallpaperInfo;
            this.applyOption = applyOption;
            this.replaceExisting = replaceExisting;
            this.handler = handler;

        }

        @Override
        public void run() {
            // Only ONLINE wallpapers are downloaded; any other type is applied from
            // getLocalAbsolutePath as it stands.
            if (wallpaperInfo.getType() == WallpaperInfo.WallpaperType.ONLINE) {
                downloadThenApply();
            } else {
                applyLocal();
            }

        }

        /**
         * 当前壁纸在线，下载成功后直接应用
         */
        private void downloadThenApply() {
            // On success the path is first pointed at the downloaded file, then message 13 goes to
            // the handler, then the wallpaper is applied, so message 0 follows 13. On failure the
            // download response code is reported as the result, so that value is not limited to 0
            // or 1. Progress updates are ignored.
            downloadManager.download(wallpaperInfo,
                    new WallpaperDownloadManager.DownloadWallpaperListener() {
                @Override
                public void onSuccess() {
                    updateLocalPath();
                    handler.sendEmptyMessage(13);

                    applyLocal();
                }

                @Override
                public void onFailure(int responseCode) {
                    notifyResult(responseCode);
                }

                @Override
                public void onProgress(float rate) {

                }
            });
        }

        private void applyLocal() {
            result = applyByOption(wallpaperInfo, applyOption, replaceExisting);
            notifyResult(result);
        }

        /**
         * Points the wallpaper at localWallpaperDir/<id>.jpg; for id 42 the name becomes 42.jpg
         * and the path ends in /42.jpg.
         */
        private void updateLocalPath() {
            if (wallpaperInfo != null) {
                String localFileName = WallpaperConstants.localWallpaperDir
                        + File.separator + wallpaperInfo.getId() + ".jpg";

                wallpaperInfo.setName(wallpaperInfo.getId() + ".jpg");
                wallpaperInfo.setLocalAbsolutePath(localFileName);
            }
        }

        /**
         * Sends message 0 carrying the result and the option under apply_wallpaper_result and
         * apply_wallpaper_option, then posts the dialog dismissal to the same handler, so it runs
         * on the handler's thread after that message is queued.
         */
        private void notifyResult(int result) {
            Bundle data = new Bundle();
            data.putInt("apply_wallpaper_result", result);
            data.putInt("apply_wallpaper_option", applyOption);
            Message msg = Message.obtain();
            msg.what = 0;
            msg.setData(data);
            handler.sendMessage(msg);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
        }
    }

    private void showProgressDialog(String msg) {
        // A new dialog is built only when none exists or the old one is not showing; while one is
        // showing, the call keeps it and its old title.
        if (progressDialog == null || ( progressDialog != null && !progressDialog.isShowing())) {
            progressDialog = new LoadingDialog(context);
            progressDialog.showLoading();
            progressDialog.setTitle(msg);
        }
    }

    /**
     * Clearing the field lets the next showProgressDialog build a fresh dialog; with no dialog the
     * call does nothing.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismissLoading();
            progressDialog = null;
        }
    }
}
