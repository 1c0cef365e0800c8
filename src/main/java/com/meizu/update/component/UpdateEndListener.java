/*
 * Callback reporting an update's end with a code and UpdateInfo.
 */
package com.meizu.update.component;

import com.meizu.update.UpdateInfo;

public interface UpdateEndListener {
	public void onUpdateEnd(int code, UpdateInfo updateInfo);
}
