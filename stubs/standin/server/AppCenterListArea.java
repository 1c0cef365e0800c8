// Stand-in for the programs' servers: program 2's (the app store's) lists, search and GMS white list, from appcenter.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app store's list endpoints, computed from the catalogue of AppCenterArea: the category
 * groups and each category's apps, collections by id (a fixed list of apps, a chart ranked from
 * the catalogue, or a home module), the new, popular and collection-icon lists, search with its
 * hints, tips, hot words and sensitive words, the red dot and the GMS white list. Pages count from
 * 0 ("currentPage"), pageNum entries each; nextFlag tells whether another page follows.
 */
final class AppCenterListArea implements Routes.Area {
    private final AppCenterArea store;
    private final JsonObject cat;

    AppCenterListArea(AppCenterArea store) {
        this.store = store;
        cat = store.cat;
    }

    @Override
    public void register(Routes routes) {
        routes.add("/oversea/hotapp/category/list", this::categories);
        routes.add("/oversea/hotapp/category/apps", this::categoryApps);
        routes.add("/oversea/hotapp/collection", this::collection);
        routes.add("/oversea/hotapp/apps/new", req -> appPage(req, store.ranked("updated", "")));
        routes.add("/oversea/hotapp/apps/popular", req -> appPage(req, store.ranked("downloads", "")));
        routes.add("/oversea/hotapp/collection/icons", this::collectionIcons);
        routes.add("/oversea/hotapp/search", this::search);
        routes.add("/oversea/hotapp/search/tips", this::tips);
        routes.add("/oversea/hotapp/search/hints", this::hints);
        routes.add("/oversea/hotapp/search/hot", this::hotWords);
        routes.add("/oversea/hotapp/redDot", this::redDot);
        routes.add("/oversea/hotapp/gms/whiteList", this::gmsWhiteList);
    }

    /** Type 0 every category, type 1 the popular ones. */
    private Answer categories(Request req) {
        JsonArray all = new JsonArray();
        for (JsonObject category : AppCenterArea.list(cat, "categories")) {
            all.add(category(req, category));
        }
        JsonArray popular = new JsonArray();
        for (JsonElement code : cat.getAsJsonArray("popular_categories")) {
            popular.add(category(req, AppCenterArea.byKey(AppCenterArea.list(cat, "categories"), "code", code.getAsString())));
        }
        JsonArray groups = new JsonArray();
        groups.add(group(1, popular));
        groups.add(group(0, all));
        return AppCenterArea.ok(groups);
    }

    static JsonObject category(Request req, JsonObject spec) {
        JsonObject category = new JsonObject();
        category.addProperty("categoryCode", Catalogue.str(spec, "code"));
        category.addProperty("categoryTitle", Catalogue.str(spec, "title"));
        category.addProperty("categoryIcon", AppCenterArea.img(req, "category-" + Catalogue.str(spec, "code"), 96, 96));
        return category;
    }

    private static JsonObject group(int type, JsonArray categories) {
        JsonObject group = new JsonObject();
        group.addProperty("type", type);
        group.add("categoryList", categories);
        return group;
    }

    /** A category's apps, most downloaded first; an unknown category has none. */
    private Answer categoryApps(Request req) {
        String code = req.param("categoryCode", "");
        List<JsonObject> apps = new ArrayList<>();
        for (JsonObject app : store.ranked("downloads", code)) {
            if (Catalogue.str(app, "category").equals(code)) {
                apps.add(app);
            }
        }
        return appPage(req, apps);
    }

    /** {list: one page of the apps, nextFlag}. */
    private Answer appPage(Request req, List<JsonObject> apps) {
        JsonObject page = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject app : page(req, apps, page)) {
            list.add(store.app(req, app));
        }
        page.add("list", list);
        return AppCenterArea.ok(page);
    }

    /** The entries of the requested page; sets nextFlag on the answer. */
    private static List<JsonObject> page(Request req, List<JsonObject> entries, JsonObject answer) {
        int size = Math.max(1, req.intParam("pageNum", 20));
        int from = Math.max(0, req.intParam("currentPage", 0)) * size;
        answer.addProperty("nextFlag", from + size < entries.size());
        return entries.subList(Math.min(from, entries.size()), Math.min(from + size, entries.size()));
    }

    /**
     * A collection by id: a fixed collection's apps in its order, a chart ("game" games, "app"
     * the rest) or a home module's apps ranked as the home ranks them. Unknown ids are refused.
     */
    private Answer collection(Request req) {
        String id = req.param("id", "");
        JsonObject spec = AppCenterArea.byKey(AppCenterArea.list(cat, "collections"), "id", id);
        List<JsonObject> apps = new ArrayList<>();
        if (spec.has("apps")) {
            for (JsonElement pkg : spec.getAsJsonArray("apps")) {
                apps.add(AppCenterArea.byKey(AppCenterArea.list(cat, "apps"), "package", pkg.getAsString()));
            }
        } else {
            spec = AppCenterArea.byKey(AppCenterArea.list(cat, "ranked_collections"), "id", id);
            if (!spec.has("id")) {
                spec = AppCenterArea.byKey(AppCenterArea.list(cat, "home"), "id", id).deepCopy();
                spec.addProperty("name", Catalogue.str(spec, "title"));
            }
            if (!spec.has("rank")) {
                return Answer.envelope(404, "no such collection", "", null);
            }
            String category = Catalogue.str(spec, "category");
            for (JsonObject app : store.ranked(Catalogue.str(spec, "rank"), "app".equals(category) ? "" : category)) {
                if (!"app".equals(category) || !Catalogue.str(app, "category").startsWith("game")) {
                    apps.add(app);
                }
            }
        }
        JsonObject collection = new JsonObject();
        collection.addProperty("collectionId", id);
        collection.addProperty("collectionName", Catalogue.str(spec, "name"));
        if (spec.has("color")) {
            collection.addProperty("collectionPicUrl", AppCenterArea.img(req, id, 1080, 400));
            collection.addProperty("collectionDesc", apps.size() + " apps picked by the store");
        }
        collection.addProperty("count", apps.size());
        JsonArray list = new JsonArray();
        for (JsonObject app : page(req, apps, collection)) {
            list.add(store.app(req, app));
        }
        collection.add("appInfoModelList", list);
        return AppCenterArea.ok(collection);
    }

    /** The fixed collections: each one's picture and its apps' icons. */
    private Answer collectionIcons(Request req) {
        JsonObject page = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject spec : page(req, AppCenterArea.list(cat, "collections"), page)) {
            JsonObject icon = new JsonObject();
            icon.addProperty("collectionCode", Catalogue.str(spec, "id"));
            icon.addProperty("collectionPicUrl", AppCenterArea.img(req, Catalogue.str(spec, "id"), 1080, 400));
            JsonArray apps = new JsonArray();
            for (JsonElement pkg : spec.getAsJsonArray("apps")) {
                JsonObject app = new JsonObject();
                app.addProperty("packageName", pkg.getAsString());
                app.addProperty("smallIcon", AppCenterArea.img(req, pkg.getAsString(), 192, 192));
                apps.add(app);
            }
            icon.add("appInfoList", apps);
            list.add(icon);
        }
        page.add("list", list);
        return AppCenterArea.ok(page);
    }

    /**
     * The apps whose name, developer, category or description holds the keyword (spaces come as
     * %20), best rated first, page by page ("page", "limit"); a sensitive keyword is flagged.
     */
    private Answer search(Request req) {
        String keyword = req.param("keyword", "").replace("%20", " ").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (JsonObject app : store.ranked("score", "")) {
                if (matches(app, keyword)) {
                    found.add(app);
                }
            }
        }
        boolean sensitive = false;
        for (JsonElement word : cat.getAsJsonArray("sensitive_words")) {
            sensitive |= keyword.contains(word.getAsString());
        }
        int limit = Math.max(1, req.intParam("limit", 20));
        int from = Math.max(0, req.intParam("page", 0)) * limit;
        JsonArray list = new JsonArray();
        for (JsonObject app : found.subList(Math.min(from, found.size()), Math.min(from + limit, found.size()))) {
            list.add(store.app(req, app));
        }
        JsonObject result = new JsonObject();
        result.addProperty("sensiticeWords", sensitive);
        result.addProperty("searchFlag", found.isEmpty() ? 0 : 1);
        result.addProperty("collectionId", "900006");
        result.add("searchInfoList", list);
        return AppCenterArea.ok(result);
    }

    private boolean matches(JsonObject app, String keyword) {
        JsonObject category = AppCenterArea.byKey(AppCenterArea.list(cat, "categories"), "code", Catalogue.str(app, "category"));
        for (String text : new String[]{Catalogue.str(app, "name"), Catalogue.str(app, "developer"),
                Catalogue.str(category, "title"), Catalogue.str(app, "description")}) {
            if (text.toLowerCase(Locale.ROOT).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** App names and category titles that start with the key (any word of them), a page of them. */
    private Answer tips(Request req) {
        String key = req.param("key", "").replace("%20", " ").trim().toLowerCase(Locale.ROOT);
        List<String> words = new ArrayList<>();
        List<JsonObject> names = new ArrayList<>(store.ranked("downloads", ""));
        names.addAll(AppCenterArea.list(cat, "categories"));
        for (JsonObject entry : names) {
            String word = entry.has("name") ? Catalogue.str(entry, "name") : Catalogue.str(entry, "title");
            if (!key.isEmpty() && (" " + word.toLowerCase(Locale.ROOT)).contains(" " + key) && !words.contains(word)) {
                words.add(word);
            }
        }
        int size = Math.max(1, req.intParam("pageNum", 20));
        int from = Math.max(0, req.intParam("currentPage", 0)) * size;
        JsonArray value = new JsonArray();
        for (String word : words.subList(Math.min(from, words.size()), Math.min(from + size, words.size()))) {
            value.add(word);
        }
        return AppCenterArea.ok(value);
    }

    /** The names of the three most downloaded apps. */
    private Answer hints(Request req) {
        JsonArray value = new JsonArray();
        for (JsonObject app : store.ranked("downloads", "").subList(0, 3)) {
            value.add(Catalogue.str(app, "name"));
        }
        return AppCenterArea.ok(value);
    }

    /** The hot words; an app or a collection of the catalogue is titled by its name. */
    private Answer hotWords(Request req) {
        JsonArray value = new JsonArray();
        for (JsonObject spec : AppCenterArea.list(cat, "hot_words")) {
            JsonObject word = spec.deepCopy();
            String forward = Catalogue.str(spec, "forward");
            if (!word.has("title")) {
                JsonObject named = spec.get("type").getAsInt() == 1
                        ? AppCenterArea.byKey(AppCenterArea.list(cat, "apps"), "package", forward)
                        : AppCenterArea.byKey(AppCenterArea.list(cat, "collections"), "id", forward);
                word.addProperty("title", Catalogue.str(named, "name"));
            }
            value.add(word);
        }
        return AppCenterArea.ok(value);
    }

    /** Whether an app was updated since the day the catalogue names. */
    private Answer redDot(Request req) {
        boolean fresh = false;
        for (JsonObject app : AppCenterArea.list(cat, "apps")) {
            fresh |= Catalogue.str(app, "update_date").compareTo(Catalogue.str(cat, "red_dot_since")) >= 0;
        }
        return AppCenterArea.ok(new com.google.gson.JsonPrimitive(fresh));
    }

    /** The Google services app and the packages that need it. */
    private Answer gmsWhiteList(Request req) {
        JsonObject gms = cat.getAsJsonObject("gms");
        JsonObject value = new JsonObject();
        value.add("googlePackage", store.app(req, AppCenterArea.byKey(AppCenterArea.list(cat, "apps"), "package",
                Catalogue.str(gms, "services"))));
        value.add("gmsWhiteAppList", gms.getAsJsonArray("apps"));
        return AppCenterArea.ok(value);
    }
}
