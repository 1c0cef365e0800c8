/*
 * A Volley error listener that records that an error occurred and forwards the error to an
 * optional custom callback. CustomizeRequest.isFinished reads the recorded flag, and the requests'
 * cancel methods clear the callback.
 */
package com.meizu.customizecenter.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class BaseErrorListener implements Response.ErrorListener {

	private CustomizeErrorListener customizeErrorListener = null;
	/**
	 * Never reset here, so once set it stays true for every later request that shares this
	 * instance.
	 */
	private boolean errorOccurred = false;

	@Override
	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();
		this.errorOccurred = true;
		if (this.customizeErrorListener != null) {
			// When no custom callback is set, or cancel has cleared it, the error is only printed
			// and recorded.
			this.customizeErrorListener.onCustomError(error);
		}
	}

	public void setCustomizeErrorListener(CustomizeErrorListener customizeErrorListener) {
		this.customizeErrorListener = customizeErrorListener;
	}

	public boolean isErrorOccurred() {
		return this.errorOccurred;
	}

	public static abstract interface CustomizeErrorListener {

		public abstract void onCustomError(VolleyError error);
	}
}
