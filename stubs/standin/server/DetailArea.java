// Stand-in for the programs' servers: program 1's detail screens of themes, fonts and wallpapers.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints of the theme, font and wallpaper detail screens. An item is named by the path ("{id}") or by
 * theme_id / font_id / id, package_name (themes) or identifier (fonts). Stars are sent on the
 * app's scale of 0 to 10 (the catalogue keeps 1 to 5 per comment).
 * <ul>
 * <li>/themes/public/detail/{id}, /themes/public/detail (package_name), /fonts/public/detail/{id},
 * /fonts/public/detail/identity (identifier): the item's detail, as JsonParser.parseThemeDetail /
 * parseFontDetail read it; a font's also carries {paid, favorited} for the account of
 * access_token;</li>
 * <li>/themes/public/detail/{id}/dynamic: {paid, favorited};</li>
 * <li>/themes/public/detail/{id}/recommendations: a page of themes of the same category;
 * /themes/public/developers/{id}/themes (theme_id): a page of the developer's other themes;</li>
 * <li>/themes/public/evaluate/list, /fonts/public/evaluate/list: a page of comments
 * {"more","data":[{user_name,star,comment,create_time,version_code,version_name,reply}]};</li>
 * <li>/themes/oauth/evaluate/available, /fonts/oauth/evaluate/available: {status} - whether the
 * account may rate the item (free, or bought); .../evaluate/add (star, comment): the same check,
 * then the comment joins the catalogue's;</li>
 * <li>/themes|fonts|wallpapers/oauth/favorite/add|del|list: the account's collection; a del
 * with a list (theme_ids, font_ids, ids = "1,2") takes out all of them;</li>
 * <li>/themes/public/download, /fonts/public/download: where to download a free or bought item
 * {download_url,size,file_md5,verify_mode,license}, refused ({@value #NOT_BOUGHT}) for an item
 * the account has not bought; .../download/trial_url: the trial package of any item;
 * /themes/public/download/callback: noted;</li>
 * <li>/wallpapers/public/wallPaper/detail (id): one wallpaper, as JsonParser.parseSingleWallpaper
 * reads it;</li>
 * <li>/themes/oauth/problem/add (theme_id, type, description): an issue report, {status} - taken
 * from a signed-in account about a catalogue theme with a type of 1 to 9.</li>
 * </ul>
 * The licence field of a download is always empty: the licence server refuses every licence.
 */
final class DetailArea implements Routes.Area {
    /** Envelope code of a download of an item the account has not bought. */
    static final int NOT_BOUGHT = 402;
    /** Envelope code of an unknown item. */
    static final int NO_SUCH_ITEM = 123011;
    private static final int PREVIEWS = 3;

    private final Catalogue cat;
    private final Accounts accounts;
    /** Collected items per access token, as "kind:id". */
    private final Map<String, Set<String>> favorites = new HashMap<>();

    DetailArea(Catalogue cat, Accounts accounts) {
        this.cat = cat;
        this.accounts = accounts;
    }

    @Override
    public void register(Routes routes) {
        routes.add("/themes/public/detail/{id}/dynamic", req -> dynamic(req, "themes"));
        routes.add("/themes/public/detail/{id}/recommendations", this::recommendations);
        routes.add("/themes/public/detail/{id}", req -> detail(req, "themes"));
        routes.add("/themes/public/detail", req -> detail(req, "themes"));
        routes.add("/themes/public/developers/{id}/themes", this::developerThemes);
        routes.add("/fonts/public/detail/identity", req -> detail(req, "fonts"));
        routes.add("/fonts/public/detail/{id}", req -> detail(req, "fonts"));
        for (String kind : new String[]{"themes", "fonts"}) {
            routes.add("/" + kind + "/public/evaluate/list", req -> comments(req, kind));
            routes.add("/" + kind + "/oauth/evaluate/available", req -> evaluate(req, kind, false));
            routes.add("/" + kind + "/oauth/evaluate/add", req -> evaluate(req, kind, true));
            routes.add("/" + kind + "/oauth/favorite/add", req -> favorite(req, kind, true));
            routes.add("/" + kind + "/oauth/favorite/del", req -> favorite(req, kind, false));
            routes.add("/" + kind + "/public/download/trial_url", req -> download(req, kind, true));
            routes.add("/" + kind + "/public/download", req -> download(req, kind, false));
        }
        routes.add("/themes/oauth/favorite/list", req -> favoriteList(req, "themes"));
        routes.add("/fonts/oauth/favorite/list", req -> favoriteList(req, "fonts"));
        routes.add("/wallpapers/oauth/favorite/add", req -> favorite(req, "wallpapers", true));
        routes.add("/wallpapers/oauth/favorite/del", req -> favorite(req, "wallpapers", false));
        routes.add("/wallpapers/oauth/favorite/list", req -> favoriteList(req, "wallpapers"));
        routes.add("/wallpapers/public/wallPaper/detail", this::wallpaperDetail);
        routes.add("/themes/public/download/callback", req -> Answer.ok(new JsonObject()));
        routes.add("/themes/oauth/problem/add", this::report);
    }

    /** The item a request names, or null. */
    private JsonObject target(Request req, String kind) {
        long id = req.pathLong("id");
        if (id < 0) {
            id = req.longParam("themes".equals(kind) ? "theme_id" : "font_id", req.longParam("id", -1));
        }
        if (id >= 0) {
            return cat.item(kind, id);
        }
        return "themes".equals(kind)
                ? cat.itemBy(kind, "package_name", req.param("package_name"))
                : cat.itemBy(kind, "identifier", req.param("identifier"));
    }

    private static String key(JsonObject item, String kind) {
        return Catalogue.str(item, "themes".equals(kind) ? "package_name" : "identifier");
    }

    /** Free, or bought by the account of the request's token. */
    private boolean owned(Request req, String kind, JsonObject item) {
        if (Catalogue.dbl(item, "price") <= 0) {
            return true;
        }
        if (req.token().isEmpty()) {
            return false;
        }
        Accounts.User user = accounts.user(req.token());
        synchronized (user) {
            return user.paid.contains(key(item, kind));
        }
    }

    /** Bought (not merely free) by the account of the request's token. */
    private boolean bought(Request req, String kind, JsonObject item) {
        return Catalogue.dbl(item, "price") > 0 && owned(req, kind, item);
    }

    private boolean favorited(Request req, String kind, JsonObject item) {
        synchronized (favorites) {
            Set<String> set = favorites.get(req.token());
            return set != null && set.contains(kind + ":" + Catalogue.num(item, "id"));
        }
    }

    private Answer detail(Request req, String kind) {
        JsonObject item = target(req, kind);
        if (item == null) {
            return Answer.refuse(NO_SUCH_ITEM, "no such item");
        }
        return Answer.ok("themes".equals(kind) ? themeDetail(req, item) : fontDetail(req, item));
    }

    private Answer wallpaperDetail(Request req) {
        JsonObject item = cat.item("wallpapers", req.longParam("id", -1));
        if (item == null) {
            return Answer.refuse(NO_SUCH_ITEM, "no such item");
        }
        return Answer.ok(Views.wallpaper(req, item));
    }

    private JsonObject themeDetail(Request req, JsonObject t) {
        long id = Catalogue.num(t, "id");
        JsonObject o = Views.theme(req, cat, t);
        o.addProperty("developer_id", Catalogue.num(t, "developer_id"));
        o.addProperty("version_name", Catalogue.str(t, "version_name"));
        o.addProperty("version_time", Catalogue.num(t, "version_time"));
        o.addProperty("description", Catalogue.str(t, "description"));
        o.addProperty("size", Catalogue.num(t, "size"));
        o.addProperty("download_count", Catalogue.num(t, "downloads"));
        o.addProperty("free", Catalogue.dbl(t, "price") <= 0);
        o.addProperty("web_detail_url", req.link("/web/themes/" + id));
        addRating(o, "themes", id);
        JsonArray images = new JsonArray();
        for (int i = 0; i < PREVIEWS; i++) {
            JsonObject image = new JsonObject();
            image.addProperty("big_image", Views.image(req, "themes", id, 1080, 1920));
            image.addProperty("small_image", Views.image(req, "themes", id, 270, 480));
            image.addProperty("small_width", 270);
            image.addProperty("small_height", 480);
            images.add(image);
        }
        o.add("images", images);
        o.add("category_labels", new JsonArray());
        return o;
    }

    private JsonObject fontDetail(Request req, JsonObject f) {
        long id = Catalogue.num(f, "id");
        JsonObject o = Views.font(req, f);
        o.addProperty("version_name", Catalogue.str(f, "version_name"));
        o.addProperty("publisher_name", Catalogue.str(f, "publisher"));
        o.addProperty("description", Catalogue.str(f, "description"));
        o.addProperty("size", Catalogue.num(f, "size"));
        o.addProperty("download_count", Catalogue.num(f, "downloads"));
        o.addProperty("detail_image", Views.image(req, "fonts", id, 1080, 360));
        o.addProperty("sale_time", Catalogue.num(f, "version_time"));
        o.addProperty("web_detail_url", req.link("/web/fonts/" + id));
        addRating(o, "fonts", id);
        o.add("category_labels", new JsonArray());
        o.addProperty("paid", bought(req, "fonts", f));
        o.addProperty("favorited", favorited(req, "fonts", f));
        return o;
    }

    /** evaluate_count, star (0 to 10), avg_score (1 to 5) and star_percent (five stars first). */
    private void addRating(JsonObject o, String kind, long id) {
        List<JsonObject> comments = cat.comments(kind, id);
        double average = cat.averageStar(kind, id);
        o.addProperty("evaluate_count", comments.size());
        o.addProperty("star", Math.round(average * 2));
        o.addProperty("avg_score", Math.round(average * 10) / 10.0);
        JsonArray percent = new JsonArray();
        for (int star = 5; star >= 1; star--) {
            int count = 0;
            for (JsonObject c : comments) {
                if (Catalogue.num(c, "star") == star) {
                    count++;
                }
            }
            percent.add(comments.isEmpty() ? 0 : Math.round(count * 100f / comments.size()));
        }
        o.add("star_percent", percent);
    }

    private Answer dynamic(Request req, String kind) {
        JsonObject item = target(req, kind);
        if (item == null) {
            return Answer.refuse(NO_SUCH_ITEM, "no such item");
        }
        JsonObject value = new JsonObject();
        value.addProperty("paid", bought(req, kind, item));
        value.addProperty("favorited", favorited(req, kind, item));
        return Answer.ok(value);
    }

    /** Themes of the same category, most downloaded first, without the theme itself. */
    private Answer recommendations(Request req) {
        JsonObject theme = target(req, "themes");
        if (theme == null) {
            return Answer.refuse(NO_SUCH_ITEM, "no such item");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : cat.inCategory("themes", Catalogue.num(theme, "category"), "hot")) {
            if (Catalogue.num(t, "id") != Catalogue.num(theme, "id")) {
                list.add(t);
            }
        }
        return Answer.ok(Views.page(req, cat, "themes", list));
    }

    /** The developer's themes, most downloaded first, without the theme of theme_id. */
    private Answer developerThemes(Request req) {
        long developer = req.pathLong("id");
        long except = req.longParam("theme_id", -1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : cat.rank("themes", "hot")) {
            if (Catalogue.num(t, "developer_id") == developer && Catalogue.num(t, "id") != except) {
                list.add(t);
            }
        }
        return Answer.ok(Views.page(req, cat, "themes", list));
    }

    private Answer comments(Request req, String kind) {
        JsonObject item = target(req, kind);
        if (item == null) {
            return Answer.refuse(NO_SUCH_ITEM, "no such item");
        }
        List<JsonObject> all = cat.comments(kind, Catalogue.num(item, "id"));
        int start = Math.min(req.start(), all.size());
        int end = Math.min(all.size(), start + req.max(Request.DEFAULT_MAX));
        JsonArray data = new JsonArray();
        for (JsonObject c : all.subList(start, end)) {
            JsonObject o = new JsonObject();
            o.addProperty("user_name", Catalogue.str(c, "user_name"));
            o.addProperty("star", Catalogue.num(c, "star") * 2);
            o.addProperty("comment", Catalogue.str(c, "comment"));
            o.addProperty("create_time", Catalogue.num(c, "create_time"));
            o.addProperty("version_code", Catalogue.num(c, "version_code"));
            o.addProperty("version_name", Catalogue.str(c, "version_name"));
            if (c.has("reply")) {
                o.add("reply", c.getAsJsonObject("reply"));
            }
            data.add(o);
        }
        JsonObject value = new JsonObject();
        value.addProperty("more", end < all.size());
        value.add("data", data);
        return Answer.ok(value);
    }

    /**
     * The rating check, and with add the rating itself (star 2 to 10, a comment). Only an account
     * that may have the item (free or bought) rates it.
     */
    private Answer evaluate(Request req, String kind, boolean add) {
        if (req.token().isEmpty()) {
            return StandInServer.unauthorized();
        }
        JsonObject item = target(req, kind);
        if (item == null) {
            return Answer.refuse(NO_SUCH_ITEM, "no such item");
        }
        JsonObject value = new JsonObject();
        if (!owned(req, kind, item)) {
            value.addProperty("status", false);
            return Answer.envelope(200, "buy it before rating it", "", value);
        }
        if (add) {
            int star = req.intParam("star", 0);
            String text = req.param("comment", "").trim();
            if (star < 1 || star > 10 || text.isEmpty()) {
                return Answer.refuse(400, "a rating needs stars and a comment");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("kind", kind);
            comment.addProperty("item", Catalogue.num(item, "id"));
            comment.addProperty("user_name", AccountArea.nickname(req.token()));
            comment.addProperty("star", Math.max(1, Math.round(star / 2f)));
            comment.addProperty("comment", text);
            comment.addProperty("create_time", System.currentTimeMillis());
            comment.addProperty("version_code", Catalogue.num(item, "version_code"));
            comment.addProperty("version_name", Catalogue.str(item, "version_name"));
            cat.addComment(comment);
        }
        value.addProperty("status", true);
        return Answer.ok(value);
    }

    private Answer favorite(Request req, String kind, boolean add) {
        if (req.token().isEmpty()) {
            return StandInServer.unauthorized();
        }
        String ids = req.param("themes".equals(kind) ? "theme_ids" : "fonts".equals(kind) ? "font_ids" : "ids");
        if (!add && ids != null) {
            // A list of ids (the "my" collection pages' delete) takes them all out.
            synchronized (favorites) {
                Set<String> set = favorites.computeIfAbsent(req.token(), t -> new LinkedHashSet<>());
                for (String id : ids.split(",")) {
                    set.remove(kind + ":" + id.trim());
                }
            }
            return Answer.ok(new JsonObject());
        }
        JsonObject item = target(req, kind);
        if (item == null) {
            return Answer.refuse(NO_SUCH_ITEM, "no such item");
        }
        synchronized (favorites) {
            Set<String> set = favorites.computeIfAbsent(req.token(), t -> new LinkedHashSet<>());
            String entry = kind + ":" + Catalogue.num(item, "id");
            if (add) {
                set.add(entry);
            } else {
                set.remove(entry);
            }
        }
        return Answer.ok(new JsonObject());
    }

    /** The account's collected items of a kind, the latest first. */
    private Answer favoriteList(Request req, String kind) {
        if (req.token().isEmpty()) {
            return StandInServer.unauthorized();
        }
        List<JsonObject> list = new ArrayList<>();
        synchronized (favorites) {
            Set<String> set = favorites.get(req.token());
            if (set != null) {
                for (String entry : set) {
                    if (entry.startsWith(kind + ":")) {
                        JsonObject item = cat.item(kind, Long.parseLong(entry.substring(kind.length() + 1)));
                        if (item != null) {
                            list.add(0, item);
                        }
                    }
                }
            }
        }
        return Answer.ok(Views.page(req, cat, kind, list));
    }

    private Answer report(Request req) {
        if (req.token().isEmpty()) {
            return StandInServer.unauthorized();
        }
        if (target(req, "themes") == null) {
            return Answer.refuse(NO_SUCH_ITEM, "no such item");
        }
        int type = req.intParam("type", 0);
        JsonObject value = new JsonObject();
        value.addProperty("status", type >= 1 && type <= 9);
        return Answer.envelope(200, type >= 1 && type <= 9 ? "" : "unknown issue type", "", value);
    }

    /** A trial package of any item; the full package only of a free or bought one. */
    private Answer download(Request req, String kind, boolean trial) {
        JsonObject item = target(req, kind);
        if (item == null) {
            return Answer.refuse(NO_SUCH_ITEM, "no such item");
        }
        if (!trial && !owned(req, kind, item)) {
            return Answer.refuse(NOT_BOUGHT, "not bought");
        }
        JsonObject value = new JsonObject();
        value.addProperty("download_url", FileArea.link(req, kind, Catalogue.num(item, "id")));
        value.addProperty("size", Catalogue.num(item, "size"));
        value.addProperty("file_md5", "");
        value.addProperty("verify_mode", 0);
        value.addProperty("license", "");
        value.addProperty("patch_url", "");
        return Answer.ok(value);
    }
}
