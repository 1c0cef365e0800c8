/*
 * A GET request that delivers a ParsedData wrapper instead of the parser's result. The wrapper
 * collects the body's code, message and redirect during parsing and receives the result at
 * delivery.
 */
package com.meizu.customizecenter.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ParsedDataRequest<T> extends CustomizeRequest<T> {

	/**
	 * One wrapper per request: it is filled during parsing and then passed on whole at delivery.
	 */
	private ParsedData data;

	public ParsedDataRequest(String url, Response.ErrorListener errorListener, Response.Listener listener, OnParseListener parseListener) {
		super(url, errorListener, listener, parseListener);
		this.data = new ParsedData();
		this.data.url = url;
	}

	public void deliverError(VolleyError error) {
		super.deliverError(error);
	}

	/**
	 * CustomizeRequest calls this only when a parser is set. Without one, the wrapper keeps its
	 * default fields and its result is the raw string.
	 */
	protected T parseBody(String body) {
		this.data.parse(body);
		return super.parseBody(body);
	}

	// Delivers the wrapper holding code, message and url together with the parsed result
	protected void deliverResponse(Object result) {
		this.data.result = result;
		super.deliverResponse((T) this.data);
	}
}
