package com.meizu.customizecenter.request;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.meizu.customizecenter.util.Logger;

/**
 * Adds requests to the application's Volley queue and cancels them. A request added without the
 * cache flag is never answered from, nor stored in, the queue's cache.
 */
public class RequestManager {

	private static final String TAG = RequestManager.class.getSimpleName();

	private final RequestQueue requestQueue;

	public RequestManager(RequestQueue requestQueue) {
		this.requestQueue = requestQueue;
	}

	public void addRequest(Request<?> request) {
		addRequest(request, false);
	}

	/**
	 * @param shouldCache whether the response may come from, and go to, the queue's cache
	 */
	public void addRequest(Request<?> request, boolean shouldCache) {
		request.setShouldCache(shouldCache);
		Logger.debug(TAG, "addRequest url == " + request.getUrl());
		this.requestQueue.add(request);
	}

	/**
	 * Cancels the request, so none of its listeners is called afterwards. A null request (not
	 * made yet) is ignored.
	 */
	public void cancelRequest(Request<?> request) {
		if (request != null) {
			request.cancel();
		}
	}
}
