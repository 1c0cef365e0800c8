/*
 * Builds a platform download request and inserts it into the downloads provider directly, without
 * calling DownloadManager. Reflection reaches the request's private URI field and its hidden
 * toContentValues method, and the Field and Method found are kept in static fields for later
 * requests. enqueue adds the system, file path and total size columns. It returns the new row id,
 * or -1 when the values can't be built.
 */
package com.meizu.customizecenter.common.download.request;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DownloadRequest extends DownloadManager.Request {
    public static Method toContentValuesMethod = null;
    public static Field uriField = null;
    public static Field totalBytesField = null;

    private boolean system = false;
    private boolean visible = false;
    private long totalBytes = -1;
    private String filePath;

    /**
     * @param uri the HTTP URI to download.
     */
    public DownloadRequest(Uri uri) {
        super(uri);
    }

    /**
     * @param uri the HTTP URI to download.
     */
    public DownloadManager.Request setUri(String uri) {
        // Replaces the URI given at construction through the private mUri field; if reflection
        // fails, the error is logged and the request keeps its old URI.
        try {
            if (uriField == null) {
                uriField = Class.forName("android.app.DownloadManager$Request")
                        .getDeclaredField("mUri");
                uriField.setAccessible(true);
            }
            uriField.set(this, Uri.parse(uri));
        } catch (ReflectiveOperationException e) {
            Log.e("DownloadRequest", "", e);
        }
        return this;
    }

    public DownloadManager.Request setSystem(boolean value) {
        system = value;
        return this;
    }

    public DownloadManager.Request setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
        return this;
    }


    public ContentValues toContentValues(String packageName) {
        ContentValues values = null;
        try {
            // The hidden method is looked up by name on the framework class, so it must exist
            // there with a String parameter; if it doesn't, null is returned.
            if (toContentValuesMethod == null) {
                toContentValuesMethod = Class.forName("android.app.DownloadManager$Request")
                        .getDeclaredMethod("toContentValues", String.class);
                toContentValuesMethod.setAccessible(true);
            }
            values = (ContentValues) toContentValuesMethod.invoke(this, packageName);
        } catch (ReflectiveOperationException e) {
            Log.e("DownloadRequest", "", e);
            return null;
        }

        // Extra columns the framework request does not write.
        values.put("system", system);
        if (filePath != null && filePath.length() > 0) {
            values.put("_data", filePath);
        }
        if (totalBytes > 0) {
            values.put("total_bytes", totalBytes);
        }
        return values;
    }

    public long enqueue(Context context) {
        ContentValues values = toContentValues(
                context.getPackageName());
        if (values == null) {
            return -1;
        }
        Uri downloadUri = context.getContentResolver().insert(DownloadsContract.Downloads.CONTENT_URI, values);
        // The row id is the last path segment of the URI that the insert returns.
        long id = Long.parseLong(downloadUri.getLastPathSegment());
        return id;
    }
}
