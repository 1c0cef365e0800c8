// Stand-in for the programs' servers: the catalogue it answers from (catalogue.json beside it).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The items the server knows, read once from {@code standin/server/catalogue.json} on the class
 * path. Kinds are "themes", "wallpapers", "fonts" and "ringtones", as in the code's paths. Lists
 * (ranks, categories) are computed from the items; comments posted at run time join the shipped
 * ones.
 */
public final class Catalogue {
    static final String RESOURCE = "/standin/server/catalogue.json";

    private final JsonObject root;
    private final List<JsonObject> comments = new ArrayList<>();

    private Catalogue(JsonObject root) {
        this.root = root;
        for (JsonElement e : array(root, "comments")) {
            comments.add(e.getAsJsonObject());
        }
    }

    /** The catalogue shipped beside this class. */
    public static Catalogue load() {
        InputStream in = Catalogue.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IllegalStateException(RESOURCE + " is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return parse(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Catalogue parse(Reader reader) {
        return new Catalogue(JsonParser.parseReader(reader).getAsJsonObject());
    }

    /** All items of a kind, in catalogue order. */
    public List<JsonObject> items(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(root, kind)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The item of a kind with this id, or null. */
    public JsonObject item(String kind, long id) {
        for (JsonObject item : items(kind)) {
            if (num(item, "id") == id) {
                return item;
            }
        }
        return null;
    }

    /** The item whose key (package_name for themes, identifier for fonts) is this value, or null. */
    public JsonObject itemBy(String kind, String key, String value) {
        for (JsonObject item : items(kind)) {
            if (value != null && value.equals(str(item, key))) {
                return item;
            }
        }
        return null;
    }

    /**
     * A ranking of a kind: "new" (latest version first), "hot" (most downloads first), "free"
     * (price 0, most downloads first), "paid" (price above 0, most downloads first), "top" (best
     * rated first). An unknown key gives an empty list.
     */
    public List<JsonObject> rank(String kind, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items(kind)) {
            double price = dbl(item, "price");
            if (("free".equals(key) && price > 0) || ("paid".equals(key) && price <= 0)) {
                continue;
            }
            list.add(item);
        }
        final Comparator<JsonObject> order;
        switch (key) {
            case "new":
                order = Comparator.comparingLong((JsonObject o) -> num(o, "version_time")).reversed();
                break;
            case "hot":
            case "free":
            case "paid":
                order = Comparator.comparingLong((JsonObject o) -> num(o, "downloads")).reversed();
                break;
            case "top":
                order = Comparator.comparingDouble((JsonObject o) -> averageStar(kind, num(o, "id"))).reversed();
                break;
            default:
                return Collections.emptyList();
        }
        list.sort(order.thenComparingLong(o -> num(o, "id")));
        return list;
    }

    /** The items of a category, in the order of a rank key ("hot": most downloads first). */
    public List<JsonObject> inCategory(String kind, long categoryId, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : rank(kind, key)) {
            if (num(item, "category") == categoryId) {
                list.add(item);
            }
        }
        return list;
    }

    /** The categories of a kind. */
    public List<JsonObject> categories(String kind) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject all = root.has("categories") ? root.getAsJsonObject("categories") : new JsonObject();
        for (JsonElement e : array(all, kind)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    public JsonObject category(String kind, long id) {
        for (JsonObject c : categories(kind)) {
            if (num(c, "id") == id) {
                return c;
            }
        }
        return null;
    }

    /** The comments on an item, newest first. */
    public synchronized List<JsonObject> comments(String kind, long id) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) {
            if (kind.equals(str(c, "kind")) && num(c, "item") == id) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> num(o, "create_time")).reversed());
        return list;
    }

    /** Adds a comment posted at run time. */
    public synchronized void addComment(JsonObject comment) {
        comments.add(comment);
    }

    /** Mean star of an item's comments, 0 when it has none. */
    public double averageStar(String kind, long id) {
        List<JsonObject> list = comments(kind, id);
        if (list.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (JsonObject c : list) {
            sum += num(c, "star");
        }
        return sum / list.size();
    }

    public List<String> sensitiveWords() {
        List<String> words = new ArrayList<>();
        for (JsonElement e : array(root, "sensitive_words")) {
            words.add(e.getAsString());
        }
        return words;
    }

    /** The shipped settings of an area, e.g. "control"; an empty object when absent. */
    public JsonObject section(String name) {
        return root.has(name) ? root.getAsJsonObject(name) : new JsonObject();
    }

    /** The latest release of an app (for the self-update check), or null. */
    public JsonObject app(String packageName) {
        return itemBy("apps", "package_name", packageName);
    }

    /** The home page layout of a kind: the blocks to compute, in order. */
    public List<JsonObject> home(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(section("home"), kind)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static double dbl(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }
}
