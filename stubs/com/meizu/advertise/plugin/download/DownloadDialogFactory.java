// Stand-in for the ad plug-in's download dialog factory interface (com.meizu.advertise.plugin.download), which the host proxies; the landing page handles no downloads, so it has no calls.
package com.meizu.advertise.plugin.download;

public interface DownloadDialogFactory {
}
