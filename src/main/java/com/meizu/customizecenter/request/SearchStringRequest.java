/*
 * A Volley request that decodes the response as UTF-8 and passes it to a parser supplied by the
 * caller. The parser's list of strings goes to a list listener. It sends an Accept-Language header
 * and uses the same retry policy as CustomizeRequest. On cancel it detaches its listeners and the
 * BaseErrorListener's custom callback.
 */
package com.meizu.customizecenter.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.SystemUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request for a list of strings, by default a GET request. The parser
 * takes the response string and turns it into the list.
 * */
public class SearchStringRequest
  extends Request
{
	private static final String TAG = SearchStringRequest.class.getSimpleName();
	private BaseErrorListener errorListener;
	private Response.Listener<List<String>> listener;
	private OnParseListener parseListener = null;
	private boolean delivered = false;

	public SearchStringRequest(String url, BaseErrorListener errorListener, Response.Listener<List<String>> listener,
							   OnParseListener parseListener) {
		this(Method.GET, url, errorListener, listener, parseListener);
	}

	public SearchStringRequest(int method, String url, BaseErrorListener errorListener, Response.Listener<List<String>> listener,
							   OnParseListener parseListener) {
		super(method, url, errorListener);
		// Timeout of 30 seconds with one retry; a multiplier of 1 doubles the timeout to 60
		// seconds for the retry.
		setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
		this.errorListener = errorListener;
		this.listener = listener;
		this.parseListener = parseListener;
	}

	protected Response<List<String>> parseNetworkResponse(NetworkResponse response) {
		Response result;
		try {
			String str = new String(response.data, "UTF-8");
			// With no parser, for example after cancel, the response still succeeds but with a
			// null list.
			List list = null;
			if (this.parseListener != null) {
				list = this.parseListener.parse(str);
			}
			// The cache headers are used as the server sent them, whereas CustomizeRequest
			// rewrites the ttl.
			result = Response.success(list, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException ex) {
			result = Response.error(new ParseError(ex));
		} catch (Exception ex) {
			result = Response.error(new ParseError(ex));
		}
		return result;
	}

	public Map<String, String> getHeaders()
			throws AuthFailureError {
		HashMap headers = new HashMap();
		headers.put("Accept-Language", SystemUtils.getLanguage());
		return headers;
	}

	protected void deliverList(List<String> list) {
		// Set before the callback runs. A cancelled request has no listener, so nothing is
		// delivered.
		this.delivered = true;
		if (this.listener != null) {
			this.listener.onResponse(list);
		}
	}

	public void cancel() {
		super.cancel();
		Logger.debug(TAG, "cancel tag == " + getTag());
		// Clears the listener and parser so the caller's objects are no longer reachable. The
		// custom callback is removed before the error listener reference is dropped.
		this.listener = null;
		this.parseListener = null;
		if (this.errorListener != null) {
			this.errorListener.setCustomizeErrorListener(null);
		}
		this.errorListener = null;
	}

	public static abstract interface OnParseListener {

		public abstract List<String> parse(String body);
	}

	@Override
	protected void deliverResponse(Object o) {
		this.deliverList((List<String>) o);
	}
}
