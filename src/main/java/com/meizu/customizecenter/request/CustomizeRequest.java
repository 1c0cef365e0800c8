/*
 * A Volley request that decodes the body as UTF-8 and can turn it into T with a parser supplied by
 * the caller. It sets the cache lifetime from the code in the body's JSON. POST requests send
 * their name/value list as form params, and every request sends an Accept-Language header.
 * Cancelling drops the listeners and parser. isFinished combines the cancel flag, the delivered
 * flag and the error listener's state, and getConfiguration passes the GSLB flag to the GSLB
 * library.
 */
package com.meizu.customizecenter.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.gslb.GslbConfigurable;
import com.meizu.gslb.GslbConfiguration;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class CustomizeRequest<T> extends Request<T> implements GslbConfigurable {

	private static final String TAG = CustomizeRequest.class
			.getSimpleName();
	/**
	 * Added to the server date in milliseconds, the unit of Volley's cache fields. It is public
	 * and static, so changing it affects every later response.
	 */
	public static int cacheTtl = 10 * AppConstants.pageSize;

	private String url;
	private Response.ErrorListener errorListener = null;
	private Response.Listener<T> listener;
	private LinkedList<BasicNameValuePair> params = null;
	private OnParseListener parseListener = null;
	/**
	 * Set by deliverResponse and read by isFinished.
	 */
	private boolean delivered = false;
	private Boolean gslbEnable = false;

	public static abstract interface OnParseListener<T> {

		public abstract T parse(String body);
	}

	public CustomizeRequest(String url, LinkedList<BasicNameValuePair> params, Response.ErrorListener errorListener,
							Response.Listener<T> listener, OnParseListener parseListener) {
		// This constructor sends params as the form body.
		super(Method.POST, url, errorListener);
		this.url = url;
		this.params = params;
		this.errorListener = errorListener;
		this.listener = listener;
		this.parseListener = parseListener;
		// Timeout of 30 seconds with one retry; a backoff multiplier of 1 doubles the timeout, so
		// the retry waits up to 60 seconds.
		setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
	}

	public CustomizeRequest(String url, Response.ErrorListener errorListener, Response.Listener<T> listener,
							OnParseListener parseListener) {
		// No body params are sent.
		super(Method.GET, url, errorListener);

		this.url = url;
		this.errorListener = errorListener;
		this.listener = listener;
		this.parseListener = parseListener;
		setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
	}

	public Response.ErrorListener getErrorListener() {
		return this.errorListener;
	}

	public Response.Listener getListener() {
		return this.listener;
	}

	public OnParseListener getParseListener() {
		return this.parseListener;
	}

	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response result;

		// Any exception, including one thrown by the parser, becomes a ParseError that reaches the
		// error listener instead of the listener.
		try {
			String s = new String(response.data, "UTF-8");
			// Without a parser the raw string is delivered, so the listener must then expect a
			// String.
			Object obj = s;
			if (this.parseListener != null) {
				obj = parseBody(s);
			}
			Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
			// Only successful responses are kept in the cache, for cacheTtl past the server date
			if (entry != null && shouldCache() && isCacheable(s)) {
				Logger.debug(TAG, "set cache_time requestUrl = " + this.url);
				// Example: the entry expires at serverDate plus cacheTtl milliseconds, and until
				// then Volley serves it from the cache.
				entry.softTtl = entry.serverDate + cacheTtl;
				entry.ttl = entry.softTtl;
			} else if (entry != null) {
				// A ttl of zero marks the entry as already expired, so responses whose code is not
				// 200 are fetched again each time.
				entry.softTtl = 0L;
				entry.ttl = entry.softTtl;
			}
			result = Response.success(obj, entry);
			return result;

		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
			return result;
		} catch (Exception ex) {
			result = Response.error(new ParseError(ex));
		}
		return result;
	}

	protected T parseBody(String body) {
		return (T) this.parseListener.parse(body);
	}

	private boolean isCacheable(String body) {
		// Checks the code field inside the JSON body, not the HTTP status.
		return JsonParser.getCode(body) == 200;
	}

	/**
	 * The url is used as the tag, both in the cancel log line and for cancelling by tag.
	 */
	public Object getTag() {
		return this.url;
	}

	protected Map<String, String> getParams() throws AuthFailureError {
		Map map;
		// Method 1 is POST in Volley. A GET, or a POST built without params, falls back to
		// Volley's default params. Duplicate names keep the last value, because each put
		// overwrites the previous one.
		if ((getMethod() != 1) || (this.params == null)) {
			map = super.getParams();
		} else {
			map = new HashMap();
			Iterator iterator = this.params.iterator();
			while (iterator.hasNext()) {
				BasicNameValuePair pair = (BasicNameValuePair) iterator.next();
				map.put(pair.getName(), pair.getValue());
			}
			Logger.debug(TAG, "getParams == " + map.toString());
		}
		return map;
	}

	public Map<String, String> getHeaders() throws AuthFailureError {
		// Only Accept-Language is sent as a custom header.
		HashMap headers = new HashMap();
		headers.put("Accept-Language", SystemUtils.getLanguage());
		return headers;
	}

	/**
	 * Marks the request delivered before the callback runs, so isFinished already reports true
	 * inside it. After cancel the listener is null and nothing is called.
	 */
	protected void deliverResponse(T response) {
		this.delivered = true;
		if (this.listener != null) {
			this.listener.onResponse(response);
		}
	}

	/**
	 * Clears params, parser and listeners so the caller's callbacks are no longer reachable. The
	 * BaseErrorListener is also detached from its custom callback.
	 */
	public void cancel() {
		super.cancel();
		Logger.debug(TAG, "cancel tag == " + getTag());
		this.params = null;
		this.parseListener = null;
		this.listener = null;
		if ((this.errorListener != null) && ((this.errorListener instanceof BaseErrorListener))) {
			((BaseErrorListener) this.errorListener).setCustomizeErrorListener(null);
		}
		this.errorListener = null;
	}

	/**
	 * A RequestFuture is finished when it is done. A cancelled request is finished (cancel drops
	 * its listener). A BaseErrorListener is finished once the request is delivered, or after an
	 * error. Any other listener gives false.
	 */
	public boolean isFinished() {
		boolean bool = false;
		if ((this.errorListener instanceof RequestFuture)) {
			bool = ((RequestFuture) this.errorListener).isDone();
		} else if (isCanceled() || (this.errorListener instanceof BaseErrorListener)) {
			if ((!isCanceled()) && (!this.delivered)) {
				if ((this.errorListener != null) && (((BaseErrorListener) this.errorListener).isErrorOccurred())) {
					bool = true;
				}
			} else {
				bool = true;
			}
		}
		return bool;
	}

	public void setGslbEnable(Boolean gslbEnable) {
		this.gslbEnable = gslbEnable;

	}

	/**
	 * Read through the GslbConfigurable interface; the flag stays false unless setGslbEnable was
	 * called.
	 */
	@Override
	public GslbConfiguration getConfiguration() {
		return GslbConfiguration.builder()
				.gslbEnable(gslbEnable)
				.build();
	}
}
