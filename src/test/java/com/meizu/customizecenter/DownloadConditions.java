package com.meizu.customizecenter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.meizu.customizecenter.common.AppConstants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.file.Paths;

/**
 * What the Downloader looks at before it downloads: a Wi-Fi connection, and free space on the
 * mounted external storage whose path the app fixed when it first loaded (the theme, font and
 * ringtone folders are on it).
 */
public final class DownloadConditions {

    private DownloadConditions() {
    }

    public static void wifiAndFreeSpace() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.sdcardDir));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(AppConstants.sdcardDir, 100000, 100000, 100000);
    }
}
