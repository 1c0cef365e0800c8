/*
 * Answers a single download task's relocate callbacks by handing each one to one of three objects
 * built once in the constructor: a retry policy, a file checker and an error logger. URL lookups
 * go to the retry policy, and the policy's results are copied into the interface's own result
 * type. File checks, by byte range or by path, go to the file checker and become a result value.
 * Error reports go to the logger, tagged with the task's file tag and the checker's log version.
 */
package com.synoria.intl.appcenter.domain.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.cloud.download.relocate.IRelocateHelper;
import com.meizu.cloud.download.service.DownloadTaskInfo;
import com.meizu.update.filetransfer.retry.IFileChecker;

/**
 * Description: Relocate helper for download.
 */
public class AppRelocateHelper implements IRelocateHelper {
    private final String tag = AppRelocateHelper.class.getSimpleName();

    private Context context;
    private IFileChecker fileChecker;
    private com.meizu.update.filetransfer.retry.b retryPolicy;
    private com.meizu.update.filetransfer.c.a errorLogger;
    private String fileTag;

    public AppRelocateHelper(Context context, DownloadTaskInfo downloadTaskInfo) {
        this.context = context;
        // The policy is created with 0, and the task's f() value is passed to it only after the
        // checker is built.
        retryPolicy = new com.meizu.update.filetransfer.retry.b(0);
        // The checker gets the context plus five task values in the order b, c, d, a, e; keep this
        // order in step with the checker's constructor.
        fileChecker = new com.meizu.update.filetransfer.retry.a(context, downloadTaskInfo.b(),
                downloadTaskInfo.c(),
                downloadTaskInfo.d(),
                downloadTaskInfo.a(),
                downloadTaskInfo.e());
        retryPolicy.a(downloadTaskInfo.f());
        errorLogger = new com.meizu.update.filetransfer.c.a(context);

        // TextUtils.isEmpty covers both null and "", so the tag handed to the logger and written
        // to the debug log is never null.
        if (!TextUtils.isEmpty(downloadTaskInfo.c())) {
            fileTag = downloadTaskInfo.c();
        } else {
            fileTag = "";
        }
    }

    @Override
    public String a() {
        return retryPolicy.c();
    }

    @Override
    public IRelocateHelper.a a(Context context, String oldUrl) {
        // Returns null when the policy has nothing for this URL; otherwise the file checker is
        // attached to the policy's result before its two fields are copied out.
        IRelocateHelper.a retryInfo = null;
        com.meizu.update.filetransfer.b.c urlInfo = retryPolicy.a(context, oldUrl);
        if (urlInfo != null) {
            urlInfo.a(fileChecker);
            retryInfo = new IRelocateHelper.a(urlInfo.a, urlInfo.b);
        }
        return retryInfo;
    }

    @Override
    public IRelocateHelper.a b(Context context, String oldUrl) {
        // Works like the lookup above, but the file checker is not attached to the policy's
        // result.
        IRelocateHelper.a retryInfo = null;
        com.meizu.update.filetransfer.b.c urlInfo = retryPolicy.b(context, oldUrl);
        if (urlInfo != null) {
            retryInfo = new IRelocateHelper.a(urlInfo.a, urlInfo.b);
        }
        return retryInfo;
    }

    @Override
    public com.meizu.cloud.download.relocate.a a(long start, long length) {
        com.meizu.update.filetransfer.retry.c response = fileChecker.a(start, length);
        // When the response's b() is true, the no-argument result is returned; otherwise the
        // response's c() value is wrapped in the result.
        return response.b() ? com.meizu.cloud.download.relocate.a.a() : com.meizu.cloud.download.relocate.a.a(response.c());
    }

    @Override
    public com.meizu.cloud.download.relocate.a a(String path) {
        com.meizu.update.filetransfer.retry.c response = fileChecker.a(path);
        // Same mapping as the range check, applied to the check of a whole file path.
        return response.b() ? com.meizu.cloud.download.relocate.a.a() : com.meizu.cloud.download.relocate.a.a(response.c());
    }

    @Override
    public void a(boolean success) {
    }

    @Override
    public void b() {
        retryPolicy.d();
    }

    @Override
    public void a(String oldUrl, int statusCode, String newUrl, String errorMsg) {
        String logVersion = null;
        // The log version stays null if there is no checker; the constructor always sets one.
        if (fileChecker != null) {
            logVersion = fileChecker.d();
        }
        errorLogger.a(fileTag, oldUrl, statusCode, newUrl, errorMsg, logVersion);
        Log.d("download", "onFileErrorLog, FileTag: " + fileTag + " Url: " + oldUrl + " responseCode: " + statusCode +
                " redirectUrl: " + newUrl + " msg: " + errorMsg + " logVersion: " + logVersion);
    }

    @Override
    public void b(String oldUrl, int statusCode, String newUrl, String errorMsg) {
        String logVersion = null;
        if (fileChecker != null) {
            logVersion = fileChecker.d();
        }
        errorLogger.b(fileTag, oldUrl, statusCode, newUrl, errorMsg, logVersion);
        Log.d("download", "onRequestErrorLog, FileTag: " + fileTag + " Url: " + oldUrl + " responseCode: " + statusCode +
                " redirectUrl: " + newUrl + " msg: " + errorMsg + " logVersion: " + logVersion);
    }

    /**
     * Unlike the two overloads above, this overload and the next take no status code and write no
     * debug log line.
     */
    @Override
    public void a(String oldUrl, String newUrl, String errorMsg) {
        String logVersion = null;
        if (fileChecker != null) {
            logVersion = fileChecker.d();
        }
        errorLogger.a(fileTag, oldUrl, newUrl, errorMsg, logVersion);
    }

    @Override
    public void b(String oldUrl, String newUrl, String errorMsg) {
        String logVersion = null;
        if (fileChecker != null) {
            logVersion = fileChecker.d();
        }
        errorLogger.b(fileTag, oldUrl, newUrl, errorMsg, logVersion);
    }

}
