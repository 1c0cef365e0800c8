package com.meizu.gslb.core;

import android.content.Context;

import com.meizu.gslb.GslbConfigurable;
import com.meizu.gslb.GslbConfiguration;
import com.meizu.gslb.GslbRequest;
import com.meizu.gslb.GslbRequestProxy;
import com.meizu.gslb.network.CustomException;
import com.meizu.gslb.util.GslbLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves the hosts of the app's domains. The address table a GSLB server would hand out comes
 * from one setting, the system property {@link #SERVER_PROPERTY} ("host:port"): while it is set,
 * a url on one of the domains goes to that address over plain HTTP, with its path and query as
 * written; while it is unset, or for any other host, the url stays as written.
 */
public class GslbManager {

    /**
     * The system property holding the address ("host:port") of the app's domains.
     */
    public static final String SERVER_PROPERTY = "customizecenter.server";

    private static GslbManager sInstance;

    private final List<String> mDomains;

    private GslbManager(GslbConfiguration configuration) {
        mDomains = configuration == null
                ? Collections.<String>emptyList() : configuration.getDomains();
    }

    /**
     * Takes the domains from the app's settings. Until this runs, no host is resolved.
     */
    public static synchronized void initInstance(Context context, GslbConfigurable config) {
        sInstance = new GslbManager(config == null ? null : config.getConfiguration());
        GslbLog.d("init, domains: " + sInstance.mDomains);
    }

    public static synchronized GslbManager getInstance() {
        if (sInstance == null) {
            sInstance = new GslbManager(null);
        }
        return sInstance;
    }

    /**
     * Pairs the request with the url to connect to. When the host was replaced, the proxy's
     * headers carry the original host as "Host".
     */
    public <R extends GslbRequest> GslbRequestProxy<R> convert(R request) throws CustomException {
        String url = request.getUrl();
        String newUrl = convert(url);
        Map<String, String> headers = new HashMap<>();
        boolean useNewUrl = !newUrl.equals(url);
        if (useNewUrl) {
            headers.put("Host", authorityOf(url));
        }
        return new GslbRequestProxy<>(request, newUrl, useNewUrl, headers);
    }

    /**
     * Returns the url with its scheme and host:port replaced by "http://" and the address, when
     * the property is set and the host is one of the domains; otherwise the url itself.
     *
     * @throws CustomException when the property is set but is not "host" or "host:port"
     */
    public String convert(String url) throws CustomException {
        String address = System.getProperty(SERVER_PROPERTY);
        if (url == null || address == null || address.trim().isEmpty()) {
            return url;
        }
        address = address.trim();
        if (!address.matches("[A-Za-z0-9.\\-]+(:\\d{1,5})?|\\[[0-9A-Fa-f:.]+\\](:\\d{1,5})?")) {
            throw new CustomException(SERVER_PROPERTY + " is not host:port: " + address);
        }
        String authority = authorityOf(url);
        if (authority == null || !isDomain(hostOf(authority))) {
            return url;
        }
        int start = url.indexOf("://") + 3;
        String newUrl = "http://" + address + url.substring(start + authority.length());
        GslbLog.d(url + " -> " + newUrl);
        return newUrl;
    }

    private boolean isDomain(String host) {
        for (String domain : mDomains) {
            if (domain.equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The part between "scheme://" and the first '/', '?' or '#'; null for a url without scheme.
     */
    private static String authorityOf(String url) {
        int start = url.indexOf("://");
        if (start <= 0) {
            return null;
        }
        start += 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return url.substring(start, end);
    }

    private static String hostOf(String authority) {
        String host = authority.substring(authority.lastIndexOf('@') + 1);
        int colon = host.lastIndexOf(':');
        return colon >= 0 && host.indexOf(']') < colon ? host.substring(0, colon) : host;
    }
}
