/*
 * Checks a configured set of plugins for updates, either synchronously through checkPlugins or on
 * a new thread through startCheckAsync, which reports to the listener. A check first drops cached
 * entries for each requested plugin. It then returns an empty list if the interval for the
 * config's check type has not passed, null if no network is available, and the queried results
 * otherwise.
 */
package com.meizu.update.check;

import android.content.Context;

import com.meizu.update.PluginUpdateHelper;
import com.meizu.update.component.PluginCheckListener;
import com.meizu.update.plugin.PluginCache;
import com.meizu.update.statistics.Statistics;
import com.meizu.update.util.Logger;
import com.meizu.update.util.NetworkUtils;
import com.meizu.update.util.PluginCheckRequest;
import com.meizu.update.util.PluginUpdateInfo;
import com.meizu.update.util.UpdateCheckParams;

import java.util.ArrayList;
import java.util.List;

public class PluginChecker {
	private Context context;
	private UpdateCheckParams config;

	private PluginCheckListener listener;

	public PluginChecker(Context context, PluginCheckListener listener,
			UpdateCheckParams config) {
		// All three arguments are required; any null one throws NullPointerException.
		if (context == null || listener == null || config == null) {
			throw new NullPointerException(
					"Listener context or pluginUpdateConfig cant be null!");
		}
		this.listener = listener;
		this.context = context;
		this.config = config;
	}

	public List<PluginUpdateInfo> checkPlugins() {
		// The cache is cleared before the interval test, so even a skipped check drops cached
		// entries.
		clearPluginCache();
		List<PluginUpdateInfo> results = null;
		if (!CheckTimer.isIntervalPassed(context, config.getCheckType())) {
			Logger.info("check interval interrupt");
			// An empty list rather than null makes startCheckAsync report code 0, not failure.
			results = new ArrayList<PluginUpdateInfo>();
		} else {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				Logger.warn("request check no network!");
			} else {
				Statistics.get(context).report(context.getPackageName(),
						config.getVersion(), String.valueOf(config.getCheckType()));
				Logger.debug(context,
						"start check update for :" + config.getTag());
				// The check time is saved after the query whether or not it returned results, so a
				// null reply still restarts the interval.
				results = PluginUpdateHelper.queryPlugins(context, config);
				// refresh the latest check time
				CheckTimer.saveCheckTime(context, config.getCheckType());

				if (results != null && results.size() > 0) {
					for (int i = 0; i < results.size(); i++) {
						PluginUpdateInfo info = results.get(i);
						Logger.result(context,
								info.mPluginName + ":check plugin update result : "
										+ info.mExistsUpdate + ","
										+ info.mVersionName);
					}

				} else {
					Logger.debug(context, "check plugin update return null!");
				}
			}
		}
		return results;
	}

	private void clearPluginCache() {
		if (config != null && config.getRequests() != null
				&& config.getRequests().size() != 0) {
			List<PluginCheckRequest> requests = config.getRequests();
			for (int i = 0; i < requests.size(); i++) {
				PluginCache.remove(context, requests.get(i).getPluginName());
			}
			
		}
	}

	public void startCheckAsync() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<PluginUpdateInfo> results = checkPlugins();
				// Null results, from no network or a null query reply, become failure code 2 with
				// a null list.
				if (results != null) {
					notifyResult(results);
				} else {
					notifyFailure();
				}
			}
		}).start();
	}

	private void notifyResult(List<PluginUpdateInfo> results) {
		if (listener != null) {
			listener.onCheckEnd(0, results);
		}
	}

	private void notifyFailure() {
		if (listener != null) {
			listener.onCheckEnd(2, null);
		}
	}
}
