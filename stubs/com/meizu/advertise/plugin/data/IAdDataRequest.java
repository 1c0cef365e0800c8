// Stand-in for the ad plug-in's request handle (com.meizu.advertise.plugin.data).
package com.meizu.advertise.plugin.data;

public interface IAdDataRequest {

    void cancel();
}
