// Stand-in for the ad plug-in's deep-link handler interface (com.meizu.advertise.plugin.web), which the host proxies.
package com.meizu.advertise.plugin.web;

import android.os.Bundle;

import com.meizu.advertise.plugin.data.AdData;

public interface IWebJumpHandler {

    void onJump(String deepLink, AdData adData, Bundle extras);
}
