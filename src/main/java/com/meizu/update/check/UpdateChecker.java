/*
 * Runs one update check per checkAsync call on a new thread, passing a non-null UpdateInfo from
 * checkUpdate(force) to handleResult and a null one to handleFailure.
 */
package com.meizu.update.check;

import android.content.Context;

import com.meizu.update.UpdateInfo;
import com.meizu.update.component.CheckListener;

public class UpdateChecker {
	private UpdateCheckTask checker;

	public UpdateChecker(Context context, CheckListener listener, long delay) {
		checker = new UpdateCheckTask(context, listener, delay);
	}

	public void checkAsync(final boolean force) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				UpdateInfo updateInfo = checker.checkUpdate(force);
				if (updateInfo != null) {
					checker.handleResult(updateInfo);
				} else {
					checker.handleFailure();
				}
			}
		}).start();
	}
}
