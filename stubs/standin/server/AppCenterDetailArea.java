// Stand-in for the programs' servers: program 2's (the app store's) app details, comments and reviews, and similar apps, from appcenter.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An app's detail (status 0 for an app taken down, which has no download), its comments a page at
 * a time (the catalogue's, then the ones users wrote here, newest first) with whether the asking
 * user has written one, the review a signed-in user adds (one per user and app, a second replaces
 * the first), and the apps like an app (same category first, then the same kind).
 */
final class AppCenterDetailArea implements Routes.Area {
    private final AppCenterArea store;
    private final JsonObject cat;
    /** Reviews written here: package, then the writer's token, then the review. */
    private final Map<String, Map<String, JsonObject>> reviews = new ConcurrentHashMap<>();

    AppCenterDetailArea(AppCenterArea store) {
        this.store = store;
        cat = store.cat;
    }

    @Override
    public void register(Routes routes) {
        routes.add("/oversea/hotapp/app/detail", this::detail);
        routes.add("/oversea/hotapp/review/list", this::comments);
        routes.add("/oversea/hotapp/check/review/addReview", this::addReview);
        routes.add("/oversea/hotapp/recommend", this::recommend);
    }

    private JsonObject spec(String pkg) {
        JsonObject spec = AppCenterArea.byKey(AppCenterArea.list(cat, "apps"), "package", pkg);
        return spec.has("id") ? spec : AppCenterArea.byKey(AppCenterArea.list(cat, "removed_apps"), "package", pkg);
    }

    private Answer detail(Request req) {
        JsonObject spec = spec(req.param("packageName", ""));
        if (!spec.has("id")) {
            return Answer.envelope(404, "no such app", "", null);
        }
        boolean removed = AppCenterArea.list(cat, "removed_apps").contains(spec);
        JsonObject app = store.app(req, spec);
        String code = Catalogue.str(spec, "category");
        JsonObject category = AppCenterArea.byKey(AppCenterArea.list(cat, "categories"), "code", code);
        app.addProperty("status", removed ? 0 : 1);
        if (removed) {
            app.remove("downloadUrl");
        }
        app.addProperty("appCategoryId", code);
        app.addProperty("categoryIcon", AppCenterArea.img(req, "category-" + code, 96, 96));
        app.addProperty("sourceName", Catalogue.str(spec, "developer"));
        app.addProperty("recommendFlag", !similar(spec).isEmpty());
        JsonArray categories = new JsonArray();
        boolean game = code.startsWith("game");
        for (JsonObject sibling : AppCenterArea.list(cat, "categories")) {
            if (Catalogue.str(sibling, "code").startsWith("game") == game) {
                categories.add(AppCenterListArea.category(req, sibling));
            }
        }
        app.add("categoryList", categories);
        app.addProperty("appCategory", Catalogue.str(category, "title"));
        return AppCenterArea.ok(app);
    }

    /** The catalogue's comments of the app, then the reviews written here. */
    private List<JsonObject> allComments(String pkg) {
        List<JsonObject> all = new ArrayList<>();
        if (reviews.containsKey(pkg)) {
            all.addAll(reviews.get(pkg).values());
        }
        all.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        JsonObject fixed = cat.getAsJsonObject("comments");
        if (fixed.has(pkg)) {
            for (JsonElement comment : fixed.getAsJsonArray(pkg)) {
                all.add(comment.getAsJsonObject());
            }
        }
        return all;
    }

    /** Page "page" of "pageNum" comments; last when no comment follows. */
    private Answer comments(Request req) {
        String pkg = req.param("packageId", "");
        List<JsonObject> all = allComments(pkg);
        int size = Math.max(1, req.intParam("pageNum", 20));
        int from = Math.max(0, req.intParam("page", 0)) * size;
        JsonArray list = new JsonArray();
        for (JsonObject comment : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            JsonObject shown = comment.deepCopy();
            shown.addProperty("portrait", AppCenterArea.img(req, "avatar", 96, 96));
            list.add(shown);
        }
        Map<String, JsonObject> written = reviews.get(pkg);
        JsonObject value = new JsonObject();
        value.addProperty("count", all.size());
        value.addProperty("last", from + size >= all.size());
        value.addProperty("myComment", !req.token().isEmpty() && written != null && written.containsKey(req.token()));
        value.add("reviewList", list);
        return AppCenterArea.ok(value);
    }

    /** A signed-in user's review of an app of the catalogue, 1 to 5 stars with a text. */
    private Answer addReview(Request req) {
        if (req.token().isEmpty()) {
            return StandInServer.unauthorized();
        }
        int id = req.intParam("packageId", 0);
        int score = req.intParam("score", 0);
        String content = req.param("content", "").trim();
        JsonObject spec = AppCenterArea.byKey(AppCenterArea.list(cat, "apps"), "id", String.valueOf(id));
        if (!spec.has("id") || score < 1 || score > 5 || content.isEmpty()) {
            return AppCenterArea.ok(new JsonPrimitive(false));
        }
        JsonObject review = new JsonObject();
        review.addProperty("nickname", AccountArea.nickname(req.token()));
        review.addProperty("score", score);
        review.addProperty("content", content);
        review.addProperty("createTime", System.currentTimeMillis());
        reviews.computeIfAbsent(Catalogue.str(spec, "package"), p -> new ConcurrentHashMap<>()).put(req.token(), review);
        return AppCenterArea.ok(new JsonPrimitive(true));
    }

    /** The apps of the same category, then of the same kind (games or not), most downloaded first. */
    private List<JsonObject> similar(JsonObject spec) {
        String code = Catalogue.str(spec, "category");
        List<JsonObject> same = new ArrayList<>();
        List<JsonObject> kind = new ArrayList<>();
        for (JsonObject app : store.ranked("downloads", "")) {
            String other = Catalogue.str(app, "category");
            if (app.get("id").equals(spec.get("id"))) {
                continue;
            }
            if (other.equals(code)) {
                same.add(app);
            } else if (other.startsWith("game") == code.startsWith("game")) {
                kind.add(app);
            }
        }
        same.addAll(kind);
        return same;
    }

    private Answer recommend(Request req) {
        JsonObject spec = AppCenterArea.byKey(AppCenterArea.list(cat, "apps"), "id", req.param("related_item_id", ""));
        List<JsonObject> apps = spec.has("id") ? similar(spec) : new ArrayList<>();
        int size = Math.max(1, req.intParam("pageNum", 20));
        int from = Math.max(0, req.intParam("currentPage", 0)) * size;
        JsonArray list = new JsonArray();
        for (JsonObject app : apps.subList(Math.min(from, apps.size()), Math.min(from + size, apps.size()))) {
            list.add(store.app(req, app));
        }
        JsonObject value = new JsonObject();
        value.addProperty("count", apps.size());
        value.addProperty("last", from + size >= apps.size());
        value.addProperty("bizId", "similar");
        value.add("recommendList", list);
        return AppCenterArea.ok(value);
    }
}
