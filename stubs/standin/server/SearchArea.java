// Stand-in for the programs' servers: program 1's search (labels, suggestions, results).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Search, computed from the catalogue. An item matches a word when its name, its category's name
 * or its maker (publisher, artist, cp_name) contains the word, case ignored.
 * <ul>
 * <li>{@code /<kind>/public/search/label}: the kind's hot labels, its categories with the most
 * downloaded first, {@code [{id,name,url,type}]} (url: the category's list, type: the kind);</li>
 * <li>{@code /<kind>/public/search/suggest?word=}: up to {@value #MAX_WORDS} words for the input,
 * the names of the matching items and categories, {@code {"data":{"words":[...]}}};</li>
 * <li>{@code /<kind>/public/search?word=&start=&max=}: a page of the matching items, most
 * downloaded first, {@code {"more","total","data":[...]}};</li>
 * <li>{@code /public/search/label}: the hot labels of every kind, the same objects;</li>
 * <li>{@code /public/search/suggest?word=}: the words of every kind with their kind,
 * {@code {"data":[{type,word}]}}.</li>
 * </ul>
 */
final class SearchArea implements Routes.Area {
    static final int MAX_WORDS = 10;
    /** Hot labels a kind gives to the search page of all kinds. */
    static final int LABELS_PER_KIND = 3;

    private final Catalogue cat;

    SearchArea(Catalogue cat) {
        this.cat = cat;
    }

    @Override
    public void register(Routes routes) {
        for (String kind : Home.kinds()) {
            routes.add("/" + kind + "/public/search/label", req -> Answer.ok(labels(kind, Integer.MAX_VALUE)));
            routes.add("/" + kind + "/public/search/suggest", req -> Answer.ok(words(kind, req.param("word", ""))));
            routes.add("/" + kind + "/public/search", req ->
                    Answer.ok(Views.page(req, cat, kind, matches(kind, req.param("word", "")))));
        }
        routes.add("/public/search/label", req -> {
            JsonArray all = new JsonArray();
            for (String kind : Home.kinds()) {
                all.addAll(labels(kind, LABELS_PER_KIND));
            }
            return Answer.ok(all);
        });
        routes.add("/public/search/suggest", req -> Answer.ok(typedWords(req.param("word", ""))));
    }

    /** The kind's categories as labels, the most downloaded first. */
    private JsonArray labels(String kind, int max) {
        List<JsonObject> categories = cat.categories(kind);
        categories.sort(Comparator.comparingLong((JsonObject c) -> downloads(kind, Catalogue.num(c, "id"))).reversed());
        JsonArray labels = new JsonArray();
        for (JsonObject c : categories.subList(0, Math.min(max, categories.size()))) {
            long id = Catalogue.num(c, "id");
            JsonObject label = new JsonObject();
            label.addProperty("id", id);
            label.addProperty("name", Catalogue.str(c, "name"));
            label.addProperty("url", Views.categoryPath(kind, id));
            label.addProperty("type", kind);
            labels.add(label);
        }
        return labels;
    }

    private long downloads(String kind, long categoryId) {
        long sum = 0;
        for (JsonObject item : cat.inCategory(kind, categoryId, "hot")) {
            sum += Catalogue.num(item, "downloads");
        }
        return sum;
    }

    /** The items of a kind that match the word, most downloaded first; none for a blank word. */
    List<JsonObject> matches(String kind, String word) {
        List<JsonObject> list = new ArrayList<>();
        String needle = word.trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) {
            return list;
        }
        for (JsonObject item : cat.rank(kind, "hot")) {
            JsonObject category = cat.category(kind, Catalogue.num(item, "category"));
            if (contains(item, "name", needle) || contains(item, "publisher", needle)
                    || contains(item, "artist", needle) || contains(item, "cp_name", needle)
                    || (category != null && contains(category, "name", needle))) {
                list.add(item);
            }
        }
        return list;
    }

    private static boolean contains(JsonObject o, String key, String needle) {
        return Catalogue.str(o, key).toLowerCase(Locale.ROOT).contains(needle);
    }

    /** The names of the matching categories and items of a kind, once each. */
    private Set<String> wordsOf(String kind, String word) {
        Set<String> words = new LinkedHashSet<>();
        String needle = word.trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) {
            return words;
        }
        for (JsonObject c : cat.categories(kind)) {
            if (contains(c, "name", needle)) {
                words.add(Catalogue.str(c, "name"));
            }
        }
        for (JsonObject item : matches(kind, word)) {
            words.add(Catalogue.str(item, "name"));
        }
        return words;
    }

    private JsonObject words(String kind, String word) {
        JsonArray words = new JsonArray();
        for (String w : wordsOf(kind, word)) {
            if (words.size() < MAX_WORDS) {
                words.add(w);
            }
        }
        JsonObject data = new JsonObject();
        data.add("words", words);
        JsonObject value = new JsonObject();
        value.add("data", data);
        return value;
    }

    private JsonObject typedWords(String word) {
        JsonArray data = new JsonArray();
        for (String kind : Home.kinds()) {
            for (String w : wordsOf(kind, word)) {
                if (data.size() < MAX_WORDS) {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", kind);
                    o.addProperty("word", w);
                    data.add(o);
                }
            }
        }
        JsonObject value = new JsonObject();
        value.add("data", data);
        return value;
    }
}
