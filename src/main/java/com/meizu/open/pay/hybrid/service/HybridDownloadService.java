/*
 * Refreshes the cached hybrid pay bundle on a dedicated worker thread. start posts one job that
 * reads the bundled asset config and fetches the remote config with a saved tag. When
 * compareAndUpdate finds a newer package, downloadPackage fetches the zip, checks its MD5, unzips
 * it into payCacheDir and stores the new version. The job then calls DownloadResult.onComplete and
 * quits the thread, so each instance serves one start.
 */
package com.meizu.open.pay.hybrid.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.meizu.open.pay.hybrid.HybridConfig;
import com.meizu.open.pay.hybrid.HybridConfigStore;
import com.meizu.open.pay.sdk.digest.Md5Util;
import com.meizu.open.pay.sdk.loader.FileCheckDownLoader;
import com.meizu.open.pay.sdk.log.Logger2;
import com.meizu.open.pay.sdk.util.FileUtil2;
import com.meizu.open.pay.sdk.util.IoUtil;
import com.meizu.pay.res.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;

/**
 * Description: An instance of the service will update the hybrid cache files
 */
public class HybridDownloadService {

    private Context context;
    /**
     * Holds both the downloaded zip and its unzipped contents. An IOException while checking a
     * package deletes this whole directory.
     */
    private String payCacheDir;
    private String cacheRootDir;
    private Handler mainHandler;
    private HandlerThread downloadThread;
    private Handler workerHandler;
    /**
     * Read when the config response arrives; once it is set, that response is ignored.
     */
    private boolean cancelled;
    private DownloadResult downloadResult;

    public HybridDownloadService(Context context) {
        // The application context is kept, so a long download does not hold the caller's Activity.
        this.context = context.getApplicationContext();
        payCacheDir = this.context.getCacheDir().getPath() + "/payNativeCache/";
        cacheRootDir = this.context.getCacheDir().getPath() + "/";
        // The thread starts here, so the worker exists even if start is never called; cancel or a
        // finished start quits it.
        downloadThread = new HandlerThread("DownloadOpenPayZip");
        downloadThread.start();
        workerHandler = new Handler(downloadThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        cancelled = false;
    }

    public void start(DownloadResult result) {
        this.downloadResult = result;
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    fetchConfig();
                    // onComplete runs after fetchConfig returns, whatever the outcome, because
                    // fetchConfig catches every exception. The finally block quits the thread even
                    // if onComplete throws.
                    downloadResult.onComplete();
                } finally {
                    downloadThread.quit();
                }
            }
        });
    }

    private void fetchConfig() {
        try {
            // The bundled asset config is the baseline that a downloaded config must beat. The
            // stream is closed even when parsing fails.
            InputStream inputStream = context.getAssets().open("hybrid/pay/config.json");
            final List<HybridConfig> assetConfigs;
            try {
                assetConfigs = HybridConfig.parseList(IoUtil.readStream(inputStream));
            } finally {
                inputStream.close();
            }

            // The tag saved from an earlier 200 response is passed to the downloader. A 304 reply
            // leads to reusing the copy already at configPath.
            String configTag = getCachedConfigTag();
            final String configPath = cacheRootDir + "config.json";
            new FileCheckDownLoader().download(context
                    .getString(R.string.static_file_down_load_pay), configTag, configPath,
                    new FileCheckDownLoader.DownLoaderResponseWatcher() {

                        @Override
                        public void onResponse(File responseFile,
                                             String tag, int responseCode) {
                            if (!cancelled) {
                                if (responseCode == 200) {
                                    logInfo("config get success!");
                                    if (responseFile != null) {
                                        compareAndUpdate(responseFile, assetConfigs);
                                    }
                                    // The tag is stored only for a 200 response with a non-empty
                                    // tag, and getCachedConfigTag reads it on the next run.
                                    if (!TextUtils.isEmpty(tag)) {
                                        HybridConfigStore.saveConfigTag(context, tag);
                                    }
                                } else if (responseCode == 304) {
                                    logInfo("no change modify");
                                    // compareAndUpdate deletes the config when no update is due,
                                    // and downloadPackage deletes it after a good install. So on a
                                    // 304 the file may be gone, and then nothing is compared.
                                    if (FileUtil2.exists2(configPath)) {
                                        compareAndUpdate(new File(configPath), assetConfigs);
                                    }
                                } else {
                                    logError("config get fail!!!");
                                }
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void compareAndUpdate(File responseFile, List<HybridConfig> assetConfigs) {

        try {
            List<HybridConfig> downloadConfigs = HybridConfig.parseList(IoUtil.readFile(responseFile));

            logInfo("compare! assets config : " + assetConfigs.get(0).getVersion() + " download config : " + downloadConfigs.get(0).getVersion());
            // Only the first entry of each list is compared. An update needs the same name, a
            // different MD5 and a version above both the asset version and the last installed one.
            // For example, with asset 3 and stored 4, a download of version 5 fetches the package,
            // while version 4 just deletes the config file. An empty list throws at get(0), and
            // the catch below swallows it.
            if (downloadConfigs.get(0).getName().equals(assetConfigs.get(0).getName())
                    && (!downloadConfigs.get(0).getMd5().equals(assetConfigs.get(0).getMd5()))
                    && (downloadConfigs.get(0).getVersion() > assetConfigs.get(0).getVersion())
                    && (downloadConfigs.get(0).getVersion() > HybridConfigStore.getVersion(context))) {
                //download
                downloadPackage(assetConfigs, downloadConfigs, responseFile, 2);

            } else {
                //delete the config file
                responseFile.delete();
            }


        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the zip with an empty tag, so no earlier copy is reused. retry counts the attempts
     * left after a checksum mismatch: starting from 2 allows three downloads in all, and at 0 the
     * mismatch is only logged.
     */
    private void downloadPackage(final List<HybridConfig> assetConfigs, final List<HybridConfig> downloadConfigs,
                                        final File configFile, final int retry) throws Exception
    {
        String zipPath = payCacheDir + "flyme5_pay_h5.zip";
        new FileCheckDownLoader().download(context.getString(R.string.flyme_h5_file_download_pay),
                "", zipPath,
                new FileCheckDownLoader.DownLoaderResponseWatcher() {

                    @Override
                    public void onResponse(File responseFile,
                                         String tag, int responseCode) {
                        if (responseCode == 200) {
                            //update the file
                            if (responseFile != null) {
                                logInfo("download success!");
                                InputStream is;
                                try {
                                    is = new FileInputStream(responseFile);
                                    String md5;
                                    try {
                                        // The file's MD5 is uppercased before an exact comparison,
                                        // so the config MD5 must also be uppercase hex to match.
                                        md5 = Md5Util.md5OfStream(is).toUpperCase();
                                    } finally {
                                        is.close();
                                    }
                                    if (md5.equals(downloadConfigs.get(0).getMd5())) {
                                        // The zip is unzipped beside itself in payCacheDir. The
                                        // version is stored only after unzipping succeeds.
                                        FileUtil2.unzipFile(responseFile.getAbsolutePath(), payCacheDir);

                                        HybridConfigStore.saveVersion(context, downloadConfigs.get(0).getVersion());
                                        configFile.delete();
                                        logInfo("unzip success!");
                                    } else {
                                        //retry
                                        if (retry > 0) {
                                            downloadPackage(assetConfigs, downloadConfigs, configFile, retry - 1);
                                        }
                                        logError("retry!!!");
                                    }

                                } catch (IOException e) {
                                    // An IOException from reading, hashing or unzipping removes
                                    // the whole pay cache directory, including earlier unpacked
                                    // files. The config file is kept, so a later 304 can compare
                                    // it again.
                                    FileUtil2.deleteRecursively(payCacheDir);
                                    logError("error!!!");
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    logError("error!!!");
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            logError("download error!!!");

                        }
                    }
                });
    }

    private String getCachedConfigTag() {
        return HybridConfigStore.getConfigTag(context) != null ?
                HybridConfigStore.getConfigTag(context) : null;
    }

    /**
     * The quit is posted behind any queued job, so a start already queued finishes first. A config
     * response that arrives after the flag is set is ignored.
     */
    public void cancel() {
        this.cancelled = true;
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                downloadThread.quit();
            }
        });
    }

    private void runOnWorker(Runnable runnable) {
        workerHandler.post(runnable);
    }

    private void logInfo(String message) {
        Logger2.logVerbose("HybridDownloadService", message);
    }

    private void logError(String message) {
        Logger2.logErrorWithType("HybridDownloadService", message);
    }

    /**
     * onComplete is called on the worker thread, not on the main thread.
     */
    public interface DownloadResult {
        void onComplete();
    }
}
