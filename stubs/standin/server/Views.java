// Stand-in for the programs' servers: program 1's JSON views of catalogue items and pages.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Builds the item objects program 1's JsonParser reads (parseThemeList, parseWallpaperList /
 * parseWallpaperPage, parseFontList, RingtoneInfo through Gson, parseCategories) from catalogue
 * items. Image links point at this server's /img path, file links at its /files path.
 */
final class Views {
    /** Version bounds put on every block and item, so no app version filters them out. */
    static final int MIN_VC = 0;
    static final int MAX_VC = 999999999;

    private Views() {
    }

    /** Path of a kind's list: "/themes/public/rank/new", "/wallpapers/public/category/21", ... */
    static String rankPath(String kind, String key) {
        return "/" + kind + "/public/rank/" + key;
    }

    static String categoryPath(String kind, long id) {
        return "/" + kind + "/public/category/" + id;
    }

    static String categoriesPath(String kind) {
        return "/" + kind + "/public/category";
    }

    /** Where a click on an item leads (the detail request's path), "" for kinds without one. */
    static String detailPath(String kind, long id) {
        switch (kind) {
            case "themes":
                return "/themes/public/detail/" + id;
            case "fonts":
                return "/fonts/public/detail/" + id;
            case "wallpapers":
                return "/wallpapers/public/wallPaper/detail?id=" + id;
            default:
                return "";
        }
    }

    /** Absolute link of a placeholder image of an item. */
    static String image(Request req, String kind, long id, int width, int height) {
        return req.link("/img/" + kind + "/" + id + "/" + width + "x" + height + ".png");
    }

    /** Absolute link of an item's downloadable file. */
    static String file(Request req, String kind, long id) {
        String suffix;
        switch (kind) {
            case "themes":
                suffix = ".mtpk";
                break;
            case "fonts":
                suffix = ".mttf";
                break;
            case "ringtones":
                suffix = ".mp3";
                break;
            default:
                suffix = ".jpg";
                break;
        }
        return req.link("/files/" + kind + "/" + id + suffix);
    }

    /** The list view of an item of any kind. */
    static JsonObject item(Request req, Catalogue cat, String kind, JsonObject item) {
        switch (kind) {
            case "themes":
                return theme(req, cat, item);
            case "wallpapers":
                return wallpaper(req, item);
            case "fonts":
                return font(req, item);
            case "ringtones":
                return ringtone(req, cat, item);
            default:
                throw new IllegalArgumentException(kind);
        }
    }

    static JsonObject theme(Request req, Catalogue cat, JsonObject t) {
        long id = Catalogue.num(t, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("package_name", Catalogue.str(t, "package_name"));
        o.addProperty("version_code", Catalogue.num(t, "version_code"));
        o.addProperty("name", Catalogue.str(t, "name"));
        addPrices(o, t);
        o.addProperty("publisher", Catalogue.str(t, "publisher"));
        o.addProperty("software_file", file(req, "themes", id));
        o.addProperty("thumbnail", image(req, "themes", id, 270, 480));
        o.addProperty("url", detailPath("themes", id));
        o.addProperty("evaluate_count", cat.comments("themes", id).size());
        o.addProperty("star", Math.round(cat.averageStar("themes", id) * 2));
        o.add("tags", new JsonObject());
        o.addProperty("package_os", FileArea.mzos(t));
        addVersionBounds(o);
        return o;
    }

    static JsonObject wallpaper(Request req, JsonObject w) {
        long id = Catalogue.num(w, "id");
        int width = (int) Catalogue.num(w, "width");
        int height = (int) Catalogue.num(w, "height");
        String small = image(req, "wallpapers", id, width / 4, height / 4);
        String big = image(req, "wallpapers", id, width, height);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", Catalogue.str(w, "name"));
        o.addProperty("cp_name", Catalogue.str(w, "cp_name"));
        o.addProperty("width", width);
        o.addProperty("height", height);
        o.addProperty("small_pap_address", small);
        o.addProperty("big_pap_address", big);
        o.addProperty("small", small);
        o.addProperty("big", big);
        addVersionBounds(o);
        return o;
    }

    static JsonObject font(Request req, JsonObject f) {
        long id = Catalogue.num(f, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("identifier", Catalogue.str(f, "identifier"));
        o.addProperty("name", Catalogue.str(f, "name"));
        addPrices(o, f);
        o.addProperty("version_code", Catalogue.num(f, "version_code"));
        o.addProperty("small_image", image(req, "fonts", id, 480, 160));
        o.add("tags", new JsonObject());
        addVersionBounds(o);
        return o;
    }

    static JsonObject ringtone(Request req, Catalogue cat, JsonObject r) {
        long id = Catalogue.num(r, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", Catalogue.str(r, "name"));
        o.addProperty("introduction", Catalogue.str(r, "introduction"));
        o.addProperty("artist", Catalogue.str(r, "artist"));
        o.addProperty("cp_name", Catalogue.str(r, "cp_name"));
        o.addProperty("file_url", file(req, "ringtones", id));
        o.addProperty("color_ring", 0);
        JsonObject category = cat.category("ringtones", Catalogue.num(r, "category"));
        JsonArray names = new JsonArray();
        if (category != null) {
            JsonObject name = new JsonObject();
            name.addProperty("title", Catalogue.str(category, "name"));
            name.addProperty("bg_color", Catalogue.str(category, "color"));
            names.add(name);
        }
        JsonObject tags = new JsonObject();
        tags.add("names", names);
        o.add("tags", tags);
        return o;
    }

    static JsonObject category(Request req, String kind, JsonObject c) {
        long id = Catalogue.num(c, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", Catalogue.str(c, "name"));
        o.addProperty("icon", image(req, "categories", id, 96, 96));
        o.addProperty("url", categoryPath(kind, id));
        return o;
    }

    /**
     * One page of a list: {@code {"more":bool,"total":n,"data":[...]}}, the page taken from the
     * request's start and max.
     */
    static JsonObject page(Request req, Catalogue cat, String kind, List<JsonObject> all) {
        int start = Math.min(req.start(), all.size());
        int end = Math.min(all.size(), start + req.max(Request.DEFAULT_MAX));
        JsonArray data = new JsonArray();
        for (JsonObject item : all.subList(start, end)) {
            data.add(item(req, cat, kind, item));
        }
        JsonObject o = new JsonObject();
        o.addProperty("more", end < all.size());
        o.addProperty("total", all.size());
        o.add("data", data);
        return o;
    }

    static void addVersionBounds(JsonObject o) {
        o.addProperty("support_min_vc", MIN_VC);
        o.addProperty("support_max_vc", MAX_VC);
    }

    private static void addPrices(JsonObject o, JsonObject item) {
        double price = Catalogue.dbl(item, "price");
        JsonElement promotion = item.get("promotion_price");
        o.addProperty("price", price);
        o.addProperty("promotion_price", promotion == null ? price : promotion.getAsDouble());
        o.addProperty("promotion_counter", Catalogue.num(item, "promotion_counter"));
    }
}
