/*
 * Callback receiving a check's result code and its UpdateInfo.
 */
package com.meizu.update.component;

import com.meizu.update.UpdateInfo;

public interface CheckListener {

	public void onCheckResult(int code, UpdateInfo updateInfo);
}
