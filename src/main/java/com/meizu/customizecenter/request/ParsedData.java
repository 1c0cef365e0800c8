/*
 * Holds the code, message and redirect text read from a JSON body, plus the request url and the
 * parsed result. ParsedDataRequest fills it in and delivers it in place of the bare result.
 */
package com.meizu.customizecenter.request;

import com.meizu.customizecenter.util.JsonParser;

public class ParsedData {
	public int statusCode = 0;
	public String message = null;
	public String detail = null;
	public String url = null;
	public Object result = null;

	public void parse(String value) {
		this.statusCode = JsonParser.getCode(value);
		this.message =  JsonParser.getMessage(value);
		this.detail = JsonParser.getRedirect(value);
	}
}
