// Stand-in for the programs' servers: one incoming request, its parameters and paging.
package standin.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request as the handlers see it: the path, the query and form parameters merged (the form
 * wins), the values the route pattern took from the path, and the server's own base URL (for the
 * image and file links the answers carry).
 */
public final class Request {
    /** Page size used when a list request names none. */
    static final int DEFAULT_MAX = 30;

    public final String path;
    public final String base;
    private final Map<String, String> params;
    private Map<String, String> pathParams = Collections.emptyMap();
    private Map<String, List<String>> headers = Collections.emptyMap();

    Request(String path, String rawQuery, String formBody, String base) {
        this.path = path;
        this.base = base;
        this.params = new LinkedHashMap<>();
        parseInto(rawQuery, params);
        parseInto(formBody, params);
    }

    void setPathParams(Map<String, String> values) {
        pathParams = values;
    }

    void setHeaders(Map<String, List<String>> values) {
        headers = values;
    }

    /** The first value of a request header (e.g. "Range"), or null when it was not sent. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey()) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** A value the route took from the path, e.g. "id" of "/themes/public/detail/{id}". */
    public String pathParam(String name) {
        return pathParams.get(name);
    }

    public long pathLong(String name) {
        return toLong(pathParams.get(name), -1);
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int intParam(String name, int fallback) {
        return (int) toLong(params.get(name), fallback);
    }

    public long longParam(String name, long fallback) {
        return toLong(params.get(name), fallback);
    }

    /** The sign-in token of an oauth call; empty when none was sent. */
    public String token() {
        return param("access_token", "");
    }

    /** Offset of the first item of a page ("start"). */
    public int start() {
        return Math.max(0, intParam("start", 0));
    }

    /** Page size ("max"), or the given default. */
    public int max(int fallback) {
        int max = intParam("max", fallback);
        return max <= 0 ? fallback : max;
    }

    /** Absolute URL of a path on this server. */
    public String link(String path) {
        return base + path;
    }

    private static long toLong(String value, long fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return fallback;
            }
        }
    }

    private static void parseInto(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(name, value);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
