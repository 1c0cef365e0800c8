/*
 * Invocation handler that turns the plugin's onJump callback into a call on the host
 * WebJumpHandler, wrapping the plugin's ad data object in a PluginAdData.
 */
package com.meizu.advertise.bridge;

import android.os.Bundle;

import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.api.WebJumpHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class WebJumpHandlerProxy implements InvocationHandler {

    private static Class<?> webJumpHandlerClass;

    static Class<?> getWebJumpHandlerClass() throws Exception {
        if (webJumpHandlerClass == null) {
            webJumpHandlerClass = AdManager.getClassLoader()
                    .loadClass("com.meizu.advertise.plugin.web.IWebJumpHandler");
        }
        return webJumpHandlerClass;
    }

    private WebJumpHandler jumpHandler;

    WebJumpHandlerProxy(WebJumpHandler handler) {
        jumpHandler = handler;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Arguments are read by position: the deep link string, the plugin ad data object and a
        // Bundle of extras. Any other method, or a null handler, is ignored and null is returned.
        if (jumpHandler != null && "onJump".equals(method.getName())) {
            String deepLink = (String) args[0];
            Object pluginAdData = args[1];
            PluginAdData adData = new PluginAdData(pluginAdData);
            Bundle extras = (Bundle) args[2];
            jumpHandler.onJump(deepLink, adData, extras);
        }
        return null;
    }
}
