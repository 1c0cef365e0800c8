/*
 * Two callbacks, one that receives a download URL string and one that receives a ThemeMeta with
 * download information.
 */
package com.meizu.customizecenter.interfaces;

import com.meizu.customizecenter.model.theme.ThemeMeta;

public interface IDownloadUrlListener {
    public void onDownloadUrl(String url);
    public void onDownloadInfo(ThemeMeta meta);
}
