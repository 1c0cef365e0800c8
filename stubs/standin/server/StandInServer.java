// Stand-in for the programs' servers: plain HTTP on loopback, answering from its catalogue.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One server for all the hosts the code calls. {@link #start()} binds a free loopback port and sets
 * the system properties {@value #PROPERTY} and {@value #APPCENTER_PROPERTY} to "127.0.0.1:port",
 * which program 1's host resolution (com.meizu.gslb) and program 2's ApiClient read to send their
 * requests here; the Host header is not looked at. Every
 * answer is computed from the {@link Catalogue} and from what was posted.
 *
 * <pre>
 * StandInServer server = new StandInServer();
 * server.start();      // property set; the app now talks to the stand-in
 * ...
 * server.stop();       // connections are refused from now on (the error states)
 * </pre>
 */
public final class StandInServer {
    /** The system property naming the server's address, read by com.meizu.gslb. */
    public static final String PROPERTY = "customizecenter.server";
    /** The system property naming the server's address, read by program 2's ApiClient. */
    public static final String APPCENTER_PROPERTY = "appcenter.server";

    private static final int LOG_SIZE = 500;

    private final Accounts accounts = new Accounts();
    private final Routes routes = new Routes();
    private final LinkedList<String> log = new LinkedList<>();
    private HttpServer http;
    private ExecutorService executor;
    private String address;

    /** A server over the catalogue shipped beside it. */
    public StandInServer() {
        this(Catalogue.load());
    }

    public StandInServer(Catalogue catalogue) {
        new Home(catalogue, "themes", "/themes/public/v6.0/index", "/themes/public/index").register(routes);
        new Home(catalogue, "wallpapers", "/wallpapers/public/v6.0/index").register(routes);
        new Home(catalogue, "fonts", "/fonts/public/v6.0/index").register(routes);
        new Home(catalogue, "ringtones", "/ringtones/public/v6.0/index").register(routes);
        new ThemeArea(catalogue, accounts).register(routes);
        new DetailArea(catalogue, accounts).register(routes);
        new AccountArea(catalogue, accounts).register(routes);
        new PointsArea(catalogue, accounts).register(routes);
        new FontArea(catalogue).register(routes);
        new UpdateArea(catalogue).register(routes);
        new MediaArea(catalogue).register(routes);
        new ListArea(catalogue).register(routes);
        new SearchArea(catalogue).register(routes);
        new FileArea(catalogue).register(routes);
        AppCenterArea appCenter = new AppCenterArea();
        appCenter.register(routes);
        new AppCenterMiscArea(appCenter).register(routes);
        new AppCenterListArea(appCenter).register(routes);
        new AppCenterDetailArea(appCenter).register(routes);
        new AppCenterDownloadArea(appCenter).register(routes);
    }

    /** Starts on a free loopback port. Returns the address "127.0.0.1:port". */
    public String start() throws IOException {
        return start(0);
    }

    /**
     * Starts on the given loopback port (0 = any free one), sets {@value #PROPERTY} and returns
     * the address. Starting a running server changes nothing.
     */
    public synchronized String start(int port) throws IOException {
        if (http != null) {
            return address;
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        String host = loopback.getHostAddress();
        address = (host.indexOf(':') >= 0 ? "[" + host + "]" : host) + ":" + http.getAddress().getPort();
        System.setProperty(PROPERTY, address);
        System.setProperty(APPCENTER_PROPERTY, address);
        return address;
    }

    /**
     * Takes the server down. The property keeps naming the old address, so the app's requests are
     * refused on loopback (its no-network states) until {@link #start(int)} runs again.
     */
    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
            executor = null;
        }
    }

    /** "127.0.0.1:port" of the last start, or null before the first. */
    public synchronized String address() {
        return address;
    }

    /**
     * Marks a theme bought by the user with this token (for a test's own call only; nothing in
     * the server does it).
     */
    public void setPaid(String token, String packageName) {
        Accounts.User user = accounts.user(token);
        synchronized (user) {
            user.paid.add(packageName);
        }
    }

    /** The latest requests, oldest first, as "METHOD /path?query" plus " body=..." for a form. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    static Answer unauthorized() {
        return Answer.error(401, "invalid access token");
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            String body = readBody(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String form = contentType == null || contentType.startsWith("application/x-www-form-urlencoded")
                    ? body : AppCenterMiscArea.multipartForm(contentType, body);
            String path = exchange.getRequestURI().getRawPath();
            record(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery)
                    + (body.isEmpty() ? "" : " body=" + body));
            Request request = new Request(path, rawQuery, form, "http://" + address);
            request.setHeaders(exchange.getRequestHeaders());
            Routes.Handler handler = routes.find(request);
            Answer answer;
            if (handler == null) {
                System.err.println("[standin-server] no endpoint: " + method + " " + path);
                answer = Answer.error(404, "no such endpoint: " + path);
            } else {
                try {
                    answer = handler.handle(request);
                } catch (Exception e) {
                    System.err.println("[standin-server] " + method + " " + path + " failed: " + e);
                    answer = Answer.error(500, String.valueOf(e));
                }
            }
            exchange.getResponseHeaders().set("Content-Type", answer.contentType);
            answer.headers.forEach(exchange.getResponseHeaders()::set);
            exchange.sendResponseHeaders(answer.status, "HEAD".equals(method) ? -1 : answer.body.length);
            if (!"HEAD".equals(method)) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void record(String line) {
        synchronized (log) {
            log.add(line);
            if (log.size() > LOG_SIZE) {
                log.removeFirst();
            }
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
