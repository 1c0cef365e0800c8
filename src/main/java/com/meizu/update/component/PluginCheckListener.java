package com.meizu.update.component;

import com.meizu.update.util.PluginUpdateInfo;

import java.util.List;

/**
 * PluginChecker calls this on a worker thread with code 0 and results, or with 2 and null.
 */
public interface PluginCheckListener {
	/**
	 * can get the checkResult list when code==0
	 * */
	public void onCheckEnd(int code, List<PluginUpdateInfo> results);
}
