// Stand-in for the ad plug-in's page title listener interface (com.meizu.advertise.plugin.web), which the host proxies.
package com.meizu.advertise.plugin.web;

public interface WebTitleChangedListener {

    void onTitleChanged(String title);
}
