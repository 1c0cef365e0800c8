/*
 * Single callback, onLoadUrl, that receives a URL string.
 */
package com.meizu.customizecenter.interfaces;

public interface IWebViewLoadUrlCallback {
    public void onLoadUrl(String url);
}
