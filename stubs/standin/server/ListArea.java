// Stand-in for the programs' servers: program 1's category tabs, special topics and campaign pages.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The lists beyond the home's ranks, computed from the catalogue's items, its "specials" and its
 * "campaigns":
 * <ul>
 * <li>the tabs of a category ({@link #categoryTabs}, added as "nav" to the category's page):
 * "Popular" and "New", each {@code /<kind>/public/category/<id>/<key>}, a page of the category's
 * items in the order of the rank key (as /rank/<key>);</li>
 * <li>{@code /<kind>/public/special}: the kind's special topics, paged by start/max,
 * {@code {"more","blocks":[{"data":[{id,name,logo,description,url,specials_url,product_type}]}]}};</li>
 * <li>{@code /<kind>/public/special/<id>}: one topic,
 * {@code {"detail":{id,name,description,logo,banner,product_type,specials_url,colors},"<kind>":[items]}};</li>
 * <li>{@code /themes/public/activity/<id>}: value = the address of the campaign's page, or a
 * refusal (404) for an unknown campaign;</li>
 * <li>{@code /h5/campaign/<id>}: that page, plain HTML naming the campaign and its items.</li>
 * </ul>
 */
final class ListArea implements Routes.Area {
    private final Catalogue cat;

    ListArea(Catalogue cat) {
        this.cat = cat;
    }

    @Override
    public void register(Routes routes) {
        for (String kind : Home.kinds()) {
            routes.add("/" + kind + "/public/category/{id}/{key}", req -> Answer.ok(
                    Views.page(req, cat, kind, cat.inCategory(kind, req.pathLong("id"), req.pathParam("key")))));
            routes.add(specialsPath(kind), req -> specials(req, kind));
            routes.add(specialsPath(kind) + "/{id}", req -> special(req, kind));
        }
        routes.add("/themes/public/activity/{id}", this::campaign);
        routes.add("/h5/campaign/{id}", this::campaignPage);
    }

    /** The tabs RankActivity shows for a category: its items by popularity, then the newest. */
    static JsonArray categoryTabs(String kind, long categoryId) {
        JsonArray nav = new JsonArray();
        nav.add(tab(kind, categoryId, "hot", "Popular"));
        nav.add(tab(kind, categoryId, "new", "New"));
        return nav;
    }

    private static JsonObject tab(String kind, long categoryId, String key, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("type", rankType(kind));
        o.addProperty("product", kind);
        o.addProperty("name", name);
        o.addProperty("url", Views.categoryPath(kind, categoryId) + "/" + key);
        Views.addVersionBounds(o);
        return o;
    }

    /** The rank block type of a kind: theme_rank, pap_rank, font_rank, ring_rank. */
    private static String rankType(String kind) {
        switch (kind) {
            case "wallpapers":
                return "pap_rank";
            case "fonts":
                return "font_rank";
            case "ringtones":
                return "ring_rank";
            default:
                return "theme_rank";
        }
    }

    static String specialsPath(String kind) {
        return "/" + kind + "/public/special";
    }

    private List<JsonObject> specialsOf(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject special : cat.items("specials")) {
            if (kind.equals(Catalogue.str(special, "kind"))) {
                list.add(special);
            }
        }
        return list;
    }

    private Answer specials(Request req, String kind) {
        List<JsonObject> all = specialsOf(kind);
        int start = Math.min(req.start(), all.size());
        int end = Math.min(all.size(), start + req.max(Request.DEFAULT_MAX));
        JsonArray data = new JsonArray();
        for (JsonObject special : all.subList(start, end)) {
            data.add(specialHead(req, kind, special));
        }
        JsonObject block = new JsonObject();
        block.add("data", data);
        JsonArray blocks = new JsonArray();
        blocks.add(block);
        JsonObject value = new JsonObject();
        value.addProperty("more", end < all.size());
        value.add("blocks", blocks);
        return Answer.ok(value);
    }

    private JsonObject specialHead(Request req, String kind, JsonObject special) {
        long id = Catalogue.num(special, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", Catalogue.str(special, "name"));
        o.addProperty("description", Catalogue.str(special, "description"));
        o.addProperty("logo", req.link("/img/specials/" + id + "/1080x400.png"));
        o.addProperty("url", specialsPath(kind) + "/" + id);
        o.addProperty("specials_url", specialsPath(kind));
        o.addProperty("product_type", kind);
        return o;
    }

    private Answer special(Request req, String kind) {
        long id = req.pathLong("id");
        JsonObject special = null;
        for (JsonObject s : specialsOf(kind)) {
            if (Catalogue.num(s, "id") == id) {
                special = s;
            }
        }
        if (special == null) {
            return Answer.refuse(404, "no such special");
        }
        JsonObject detail = specialHead(req, kind, special);
        detail.addProperty("banner", req.link("/img/specials/" + id + "/1080x450.png"));
        detail.add("colors", special.has("colors") ? special.get("colors") : new JsonObject());
        JsonObject value = new JsonObject();
        value.add("detail", detail);
        value.add(kind, itemsOf(req, kind, special));
        return Answer.ok(value);
    }

    private JsonArray itemsOf(Request req, String kind, JsonObject owner) {
        JsonArray items = new JsonArray();
        for (JsonElement e : Catalogue.array(owner, "items")) {
            JsonObject item = cat.item(kind, e.getAsLong());
            if (item != null) {
                items.add(Views.item(req, cat, kind, item));
            }
        }
        return items;
    }

    private JsonObject campaignById(long id) {
        for (JsonObject campaign : cat.items("campaigns")) {
            if (Catalogue.num(campaign, "id") == id) {
                return campaign;
            }
        }
        return null;
    }

    private Answer campaign(Request req) {
        long id = req.pathLong("id");
        if (campaignById(id) == null) {
            return Answer.refuse(404, "no such activity");
        }
        return Answer.ok(req.link("/h5/campaign/" + id));
    }

    private Answer campaignPage(Request req) {
        JsonObject campaign = campaignById(req.pathLong("id"));
        if (campaign == null) {
            return Answer.error(404, "no such activity");
        }
        String kind = Catalogue.str(campaign, "kind");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(FileArea.attr(Catalogue.str(campaign, "name"))).append("</title></head><body><h1>")
                .append(FileArea.attr(Catalogue.str(campaign, "name"))).append("</h1><p>")
                .append(FileArea.attr(Catalogue.str(campaign, "description"))).append("</p><ul>");
        for (JsonElement e : Catalogue.array(campaign, "items")) {
            JsonObject item = cat.item(kind, e.getAsLong());
            if (item != null) {
                html.append("<li>").append(FileArea.attr(Catalogue.str(item, "name"))).append("</li>");
            }
        }
        html.append("</ul></body></html>");
        return Answer.bytes("text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }
}
