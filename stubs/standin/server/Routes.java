// Stand-in for the programs' servers: the table from paths to handlers.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths to handlers. A pattern is a literal path in which "{name}" stands for one path segment,
 * e.g. "/themes/public/detail/{id}". GET and POST reach the same handler, as the code sends a
 * request as POST whenever it has a parameter list. The first route added that matches wins.
 */
public final class Routes {

    /** One endpoint's work. */
    public interface Handler {
        Answer handle(Request request) throws Exception;
    }

    /** An area of the server (themes, wallpapers, ...) adds its endpoints here. */
    public interface Area {
        void register(Routes routes);
    }

    private static final class Route {
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(Pattern pattern, List<String> names, Handler handler) {
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public Routes add(String pathPattern, Handler handler) {
        List<String> names = new ArrayList<>();
        StringBuilder regex = new StringBuilder();
        Matcher m = Pattern.compile("\\{([a-zA-Z_]+)\\}").matcher(pathPattern);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(pathPattern.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(pathPattern.substring(last)));
        routes.add(new Route(Pattern.compile(regex.toString()), names, handler));
        return this;
    }

    /** The handler for the path, with the request's path values set; null when none matches. */
    Handler find(Request request) {
        String path = request.path.length() > 1 && request.path.endsWith("/")
                ? request.path.substring(0, request.path.length() - 1) : request.path;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (m.matches()) {
                Map<String, String> values = new LinkedHashMap<>();
                for (int i = 0; i < route.names.size(); i++) {
                    values.put(route.names.get(i), m.group(i + 1));
                }
                request.setPathParams(values);
                return route.handler;
            }
        }
        return null;
    }
}
