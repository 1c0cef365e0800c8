/*
 * Static facade whose every method forwards to UpdateManager, filling in fixed arguments where the
 * caller gets no choice. Apps can check, download, install, check and download plugins, track
 * state and show the update dialog through this one class.
 */
package com.meizu.update.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meizu.update.UpdateInfo;
import com.meizu.update.UpdateManager;
import com.meizu.update.util.PluginUpdateInfo;
import com.meizu.update.util.UpdateCheckParams;

public class UpdateApi {

	public static void checkUpdate(Context context, CheckListener listener) {
		// Differs from checkUpdateForced only in the constants passed: -1 and false here, 1 and
		// true there.
		UpdateManager.check(context, listener, -1, false);
	}

	public static void checkUpdateForced(Context context, CheckListener listener) {
		UpdateManager.check(context, listener, 1, true);
	}

	public static void startUpdate(Activity activity, UpdateInfo updateInfo) {
		// Supplies null for the second, fifth and sixth arguments and false for the fourth.
		UpdateManager.startUpdate(activity, null, updateInfo, false, null, null);
	}

	/**
	 * Check whether can invoke startUpdate() to update.
	 */
	public static boolean canStartUpdate(Activity activity,
			UpdateInfo updateInfo) {
		// True exactly when UpdateManager.canStartUpdate returns non-null; it uses startUpdate's
		// null and false, plus a final true.
		return UpdateManager.canStartUpdate(activity, null,
				updateInfo, false, true) != null;
	}
	
	public static final boolean checkInstalledPackage(Context context, String packageName) {
		return UpdateManager.isInstalled(context, packageName);
	}

	public static final boolean handleUpdateIntent(Context context,
			Intent intent) {

		return UpdateManager.handleIntent(context, intent);
	}

	public static final void downloadUpdate(Context context,
			UpdateInfo updateInfo, DownloadEndListener listener,
			boolean isSilence) {
		// isSilence is forwarded unchanged, as in installUpdate.
		UpdateManager.download(context, updateInfo, listener, isSilence);
	}

	public static final void installUpdate(Context context,
			UpdateInfo updateInfo, String apkPath, InstallEndListener listener,
			boolean isSilence) {
		UpdateManager.install(context, updateInfo, apkPath, listener,
				isSilence);
	}

	/**
	 * register a StateListener.
	 */
	public static final void registerStateListener(Context context,
			StateListener listener) {
		UpdateManager.registerStateListener(context, listener);
	}

	/**
	 * unregister a StateListener.
	 */
	public static final void unregisterStateListener(Context context,
			StateListener listener) {
		UpdateManager.unregisterStateListener(context, listener);
	}

	public static final void checkPluginUpdate(Context context,
			PluginCheckListener listener, UpdateCheckParams config) {
		UpdateManager.checkPlugin(context, listener, config);
	}

	public static final void downloadPlugin(Context context,
			PluginUpdateInfo info, DownloadEndListener listener) {
		UpdateManager.downloadPlugin(context, info, listener);
	}
	

	public static void showUpdateDialog(Activity activity, UpdateInfo info) {
		// Like startUpdate, passes null as the second argument.
		UpdateManager.showDialog(activity, null, info);
	}
}
