// Stand-in for the ad plug-in's deep-link handler interface (com.meizu.advertise.plugin.web), which the host proxies; with no ad there is no deep link, so it has no calls.
package com.meizu.advertise.plugin.web;

public interface IWebJumpHandler {
}
