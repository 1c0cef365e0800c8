// Stand-in for the programs' servers: program 2's (the app store's) API, from appcenter.json and the APKs beside it.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app store's endpoints, answered in the envelope {code, message, value}: the home's page of
 * modules (each module's apps ranked from the catalogue; a refresh moves every module on to its
 * next apps), the floating balls of today, the system-app lists, the account token check, and the
 * images and APK files the answers link to (sizes and MD5s read from the APKs).
 */
final class AppCenterArea implements Routes.Area {
    static final String RESOURCE = "/standin/server/appcenter.json";
    private static final String APKS = "/standin/server/apks/";

    final JsonObject cat;
    private final AtomicInteger refreshes = new AtomicInteger();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<String, byte[]> apks = new ConcurrentHashMap<>();

    AppCenterArea() {
        InputStream in = AppCenterArea.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IllegalStateException(RESOURCE + " is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            cat = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void register(Routes routes) {
        routes.add("/oversea/hotapp/page", req -> page(req, 0));
        routes.add("/oversea/hotapp/page/refresh", req -> page(req, refreshes.incrementAndGet()));
        routes.add("/oversea/hotapp/levitatedSpheres", this::spheres);
        routes.add("/oversea/hotapp/particularApps", this::particularApps);
        routes.add("/system/tokenCheck.do", this::tokenCheck);
        routes.add("/appcenter/img/{id}/{size}", this::image);
        routes.add("/appcenter/apk/{file}", this::apk);
    }

    /** The envelope: code 200 and the value. */
    static Answer ok(JsonElement value) {
        JsonObject root = new JsonObject();
        root.addProperty("code", 200);
        root.addProperty("message", "");
        root.add("value", value);
        return Answer.json(200, root);
    }

    /**
     * Modules currentPage * pageNum on, pageNum of them; "last" when no module follows. The
     * round-th refresh shows each module's apps from round * showNumber on (wrapping).
     */
    private Answer page(Request req, int round) {
        List<JsonObject> modules = list(cat, "home");
        int size = Math.max(1, req.intParam("pageNum", 20));
        int from = Math.max(0, req.intParam("currentPage", 0)) * size;
        JsonArray moduleList = new JsonArray();
        for (int i = from; i < Math.min(modules.size(), from + size); i++) {
            moduleList.add(module(req, modules.get(i), round));
        }
        JsonObject page = new JsonObject();
        page.addProperty("last", from + size >= modules.size());
        page.add("moduleList", moduleList);
        return ok(page);
    }

    private JsonObject module(Request req, JsonObject spec, int round) {
        JsonObject module = new JsonObject();
        module.addProperty("id", Catalogue.str(spec, "id"));
        module.addProperty("title", Catalogue.str(spec, "title"));
        module.addProperty("style", spec.get("style").getAsInt());
        module.addProperty("collectionId", Catalogue.str(spec, "id"));
        module.addProperty("contentSetNo", "-1");
        JsonArray items = new JsonArray();
        if (spec.has("banners")) {
            for (JsonObject banner : list(spec, "banners")) {
                items.add(link(req, banner, 1080, 400));
            }
        } else if (spec.has("children")) {
            for (JsonElement id : spec.getAsJsonArray("children")) {
                JsonObject collection = byKey(list(cat, "collections"), "id", id.getAsString());
                JsonObject child = new JsonObject();
                child.addProperty("id", id.getAsString());
                child.addProperty("type", 4);
                child.addProperty("forward", id.getAsString());
                child.addProperty("name", Catalogue.str(collection, "name"));
                items.add(link(req, child, 540, 270));
            }
        } else {
            List<JsonObject> ranked = ranked(Catalogue.str(spec, "rank"), Catalogue.str(spec, "category"));
            if (spec.has("ads")) {
                ranked.removeIf(a -> AppCenterMiscArea.ad(cat, Catalogue.str(a, "package")) != null);
            }
            int shown = Math.min(spec.get("showNumber").getAsInt(), ranked.size());
            module.addProperty("showNumber", shown);
            module.addProperty("showMore", ranked.size() > shown ? "y" : "n");
            for (int i = 0; i < shown; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("type", 2);
                item.add("app", app(req, ranked.get((round * shown + i) % ranked.size())));
                item.addProperty("cardBackgroundColor", Catalogue.str(spec, "cardColor"));
                items.add(item);
            }
            if (spec.get("style").getAsInt() == 6 && shown > 0) {
                JsonObject app = items.get(0).getAsJsonObject().getAsJsonObject("app");
                module.addProperty("image", img(req, app.get("packageName").getAsString() + "~card", 1080, 480));
                module.addProperty("forwardType", 2);
                module.addProperty("forward", app.get("packageName").getAsString());
                module.addProperty("forwardName", app.get("appName").getAsString());
            }
        }
        if (spec.has("ads")) {
            placeAds(req, spec, module, items);
        }
        if (!module.has("showNumber")) {
            module.addProperty("showNumber", items.size());
        }
        module.add("modelItemList", items);
        return module;
    }

    /**
     * The catalogue's ad apps (in turn) in place of the apps at the module's ad locations
     * ("ads": 1-based positions, e.g. "2,5").
     */
    private void placeAds(Request req, JsonObject spec, JsonObject module, JsonArray items) {
        module.addProperty("adsType", 2);
        module.addProperty("locations", Catalogue.str(spec, "ads"));
        module.addProperty("moduleType", 3);
        List<JsonObject> ads = list(cat.getAsJsonObject("ads"), "apps");
        String[] locations = Catalogue.str(spec, "ads").split(",");
        for (int i = 0; i < locations.length; i++) {
            int at = Integer.parseInt(locations[i].trim()) - 1;
            JsonObject ad = ads.get(i % ads.size());
            if (at < items.size()) {
                JsonObject item = items.get(at).getAsJsonObject();
                item.add("app", app(req, byKey(list(cat, "apps"), "package", Catalogue.str(ad, "package"))));
                item.addProperty("cpSource", ad.get("source").getAsInt());
            }
        }
    }

    /** A banner page or a child collection: its image and where it leads. */
    private JsonObject link(Request req, JsonObject spec, int width, int height) {
        JsonObject item = new JsonObject();
        item.addProperty("type", spec.get("type").getAsInt());
        item.addProperty("forward", Catalogue.str(spec, "forward"));
        item.addProperty("forwardName", Catalogue.str(spec, "name"));
        item.addProperty("image", img(req, Catalogue.str(spec, "id"), width, height));
        return item;
    }

    /**
     * The apps of a category ("game" takes every game category), ranked by "score",
     * "downloads" or "updated" (newest first), catalogue order among equals.
     */
    List<JsonObject> ranked(String rank, String category) {
        List<JsonObject> apps = new ArrayList<>();
        for (JsonObject app : list(cat, "apps")) {
            if (category.isEmpty() || Catalogue.str(app, "category").startsWith(category)) {
                apps.add(app);
            }
        }
        Comparator<JsonObject> order;
        switch (rank) {
            case "score":
                order = Comparator.comparingDouble(a -> -a.get("score").getAsDouble());
                break;
            case "downloads":
                order = Comparator.comparingLong(a -> -a.get("downloads").getAsLong());
                break;
            case "updated":
                order = Comparator.comparing((JsonObject a) -> Catalogue.str(a, "update_date")).reversed();
                break;
            default:
                return apps;
        }
        apps.sort(order);
        return apps;
    }

    /** An app as the store's app entity has it. */
    JsonObject app(Request req, JsonObject spec) {
        String pkg = Catalogue.str(spec, "package");
        byte[] apk = apkBytes(pkg);
        JsonObject category = byKey(list(cat, "categories"), "code", Catalogue.str(spec, "category"));
        JsonObject app = new JsonObject();
        app.addProperty("id", spec.get("id").getAsInt());
        app.addProperty("appName", Catalogue.str(spec, "name"));
        app.addProperty("packageName", pkg);
        app.addProperty("smallIcon", img(req, pkg, 192, 192));
        app.addProperty("versionName", Catalogue.str(spec, "version_name"));
        app.addProperty("versionCode", spec.get("version_code").getAsInt());
        app.addProperty("appCategory", Catalogue.str(category, "title"));
        app.addProperty("appType", Catalogue.str(spec, "category").startsWith("game") ? "game" : "app");
        app.addProperty("sizeLong", apk == null ? 0 : apk.length);
        app.addProperty("downloadUrl", req.link("/appcenter/apk/" + pkg + ".apk"));
        app.addProperty("fileMd5", apk == null ? "" : md5(apk));
        app.addProperty("textDetail", Catalogue.str(spec, "description"));
        JsonArray shots = new JsonArray();
        for (int i = 1; i <= spec.get("screenshots").getAsInt(); i++) {
            shots.add(img(req, pkg + "~" + i, 540, 960));
        }
        app.add("screenShotList", shots);
        app.addProperty("score", spec.get("score").getAsDouble());
        app.addProperty("numDownloads", String.valueOf(spec.get("downloads").getAsLong()));
        app.addProperty("updateDate", Catalogue.str(spec, "update_date"));
        app.addProperty("developer", Catalogue.str(spec, "developer"));
        app.addProperty("outterApp", 1);
        return app;
    }

    /** The floating balls whose days (startTime to endTime, yyyy-MM-dd) include today. */
    private Answer spheres(Request req) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JsonArray value = new JsonArray();
        for (JsonObject spec : list(cat, "spheres")) {
            if (Catalogue.str(spec, "startTime").compareTo(today) <= 0 && Catalogue.str(spec, "endTime").compareTo(today) >= 0) {
                JsonObject sphere = spec.deepCopy();
                sphere.remove("color");
                sphere.addProperty("sphereImgUrl", img(req, "sphere-" + Catalogue.str(spec, "id"), 120, 120));
                sphere.addProperty("closeImgUrl", img(req, "sphere-close", 36, 36));
                value.add(sphere);
            }
        }
        return ok(value);
    }

    /**
     * The system apps ("system": "inner" built in, "outer" outside the system image); no value
     * when the client's list (lastEditTime) is as new as the catalogue's.
     */
    private Answer particularApps(Request req) {
        long time = cat.get("system_apps_time").getAsLong();
        if (req.longParam("lastEditTime", -1) >= time) {
            return ok(null);
        }
        JsonArray inner = new JsonArray();
        JsonArray outer = new JsonArray();
        for (JsonObject app : list(cat, "apps")) {
            if ("inner".equals(Catalogue.str(app, "system"))) {
                inner.add(Catalogue.str(app, "package"));
            } else if ("outer".equals(Catalogue.str(app, "system"))) {
                outer.add(Catalogue.str(app, "package"));
            }
        }
        JsonObject value = new JsonObject();
        value.addProperty("timestamp", String.valueOf(time));
        value.add("innerSysApps", inner);
        value.add("outSysApps", outer);
        return ok(value);
    }

    /** The user of a sign-in token (any token the sign-in stand-in hands out); none is refused. */
    private Answer tokenCheck(Request req) {
        if (req.token().isEmpty()) {
            return StandInServer.unauthorized();
        }
        JsonObject value = new JsonObject();
        value.addProperty("nickname", AccountArea.nickname(req.token()));
        value.addProperty("user_id", String.valueOf(req.token().hashCode() & 0x7fffffffL));
        value.addProperty("icon", img(req, "avatar", 96, 96));
        return ok(value);
    }

    /**
     * /appcenter/img/{id}/{W}x{H}.png in the colour of the catalogue entry with that id (an app's
     * package, a banner, a collection, a ball); "pkg~n" is an app's screenshot or card in a
     * darker shade; other ids get grey.
     */
    private Answer image(Request req) {
        String size = req.pathParam("size");
        if (!size.matches("\\d{1,4}x\\d{1,4}\\.png")) {
            return Answer.error(404, "no such image");
        }
        String[] wh = size.substring(0, size.length() - 4).split("x");
        int width = Math.max(1, Math.min(2048, Integer.parseInt(wh[0])));
        int height = Math.max(1, Math.min(2048, Integer.parseInt(wh[1])));
        String id = req.pathParam("id");
        int tilde = id.indexOf('~');
        int rgb = colour(tilde < 0 ? id : id.substring(0, tilde));
        if (tilde >= 0) {
            rgb = (rgb >> 1) & 0x7f7f7f;
        }
        final int fill = rgb;
        return Answer.bytes("image/png", images.computeIfAbsent(req.path, p -> Png.solid(width, height, fill)));
    }

    private int colour(String id) {
        for (String kind : new String[]{"apps", "collections", "spheres"}) {
            for (JsonObject entry : list(cat, kind)) {
                if (id.equals(Catalogue.str(entry, "package")) || id.equals(Catalogue.str(entry, "id"))
                        || id.equals("sphere-" + Catalogue.str(entry, "id"))) {
                    return Integer.parseInt(Catalogue.str(entry, "color").substring(1), 16);
                }
            }
        }
        for (JsonObject category : list(cat, "categories")) {
            if (id.equals("category-" + Catalogue.str(category, "code"))) {
                return Integer.parseInt(Catalogue.str(category, "color").substring(1), 16);
            }
        }
        for (JsonObject module : list(cat, "home")) {
            JsonObject banner = byKey(list(module, "banners"), "id", id);
            if (banner.has("color")) {
                return Integer.parseInt(Catalogue.str(banner, "color").substring(1), 16);
            }
        }
        return 0x9e9e9e;
    }

    private Answer apk(Request req) {
        String file = req.pathParam("file");
        byte[] apk = file.endsWith(".apk") ? apkBytes(file.substring(0, file.length() - 4)) : null;
        return apk == null ? Answer.error(404, "no such file") : Answer.bytes("application/vnd.android.package-archive", apk);
    }

    private byte[] apkBytes(String pkg) {
        if (!pkg.matches("[a-z0-9_.]+")) {
            return null;
        }
        return apks.computeIfAbsent(pkg, p -> {
            try (InputStream in = AppCenterArea.class.getResourceAsStream(APKS + p + ".apk")) {
                if (in == null) {
                    return null;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String img(Request req, String id, int width, int height) {
        return req.link("/appcenter/img/" + id + "/" + width + "x" + height + ".png");
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Catalogue.array(o, key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The entry whose key has this value, or an empty object. */
    static JsonObject byKey(List<JsonObject> entries, String key, String value) {
        for (JsonObject entry : entries) {
            if (value.equals(Catalogue.str(entry, key))) {
                return entry;
            }
        }
        return new JsonObject();
    }
}
