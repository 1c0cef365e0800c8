/*
 * Mutable holder of a route's name, url and token, each starting as null.
 */
package com.bramelio.wechatpay.plugin.manager.route.info;

/**
 * RouteInfo POJO
 */
public final class RouteInfo {

    public String name = null;
    public String url = null;
    public String token = null;

}
