// Stand-in for the programs' servers: program 1's home pages and lists of one kind.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The home index of one kind (themes, wallpapers, fonts, ringtones) and the lists it links to,
 * all computed from the catalogue:
 * <ul>
 * <li>index: {@code {"more","blocks":[...],"nav":[...]}}, blocks paged by start/max, as
 * parseHomeBlocks and parseBlockInfos read them;</li>
 * <li>{@code /<kind>/public/rank/<key>} and {@code /<kind>/public/category/<id>}: one page of
 * items, {@code {"more","total","data":[...]}}, a category's with its tabs as "nav"
 * ({@link ListArea#categoryTabs});</li>
 * <li>{@code /<kind>/public/category}: {@code {"blocks":[{"more":false,"data":[{icon,id,name,url}]}]}}.</li>
 * </ul>
 * The catalogue's "home" section gives each kind's blocks in order. A block is
 * {@code {"type":"banner"|"navigation"|"advertise_row1_col1"|...,"items":[link...]}} (a banner
 * may name an ad slot {@code "ad":{"position":n,"channel_id":..}}), a campaign block
 * {@code {"type":"campaign"}} (the entrances of the catalogue's campaigns of the kind) or a rank
 * block {@code {"type":"theme_rank"|"pap_rank"|"font_rank"|"ring_rank","name":..,
 * "rank":key | "category":id,"count":n,"config":{..}}}. A link is {@code {"item":id}} (optionally
 * with "kind", and with "activeview" for an animated banner served at
 * {@code /act/<kind>/<id>.act}), {@code {"rank":key,"name":..}}, {@code {"category":id}},
 * {@code {"categories":true,"name":..}}, one special topic {@code {"special":id}} or the list of
 * special topics {@code {"specials":true,"name":..}}.
 */
final class Home implements Routes.Area {
    private final Catalogue cat;
    private final String kind;
    private final String[] indexPaths;

    Home(Catalogue cat, String kind, String... indexPaths) {
        this.cat = cat;
        this.kind = kind;
        this.indexPaths = indexPaths;
    }

    @Override
    public void register(Routes routes) {
        for (String path : indexPaths) {
            routes.add(path, this::index);
        }
        routes.add("/" + kind + "/public/rank/{key}", req ->
                Answer.ok(Views.page(req, cat, kind, cat.rank(kind, req.pathParam("key")))));
        routes.add("/" + kind + "/public/category/{id}", req -> {
            JsonObject page = Views.page(req, cat, kind, cat.inCategory(kind, req.pathLong("id"), "hot"));
            // A category opened as a screen of its own shows these as its tabs.
            page.add("nav", ListArea.categoryTabs(kind, req.pathLong("id")));
            return Answer.ok(page);
        });
        routes.add(Views.categoriesPath(kind), this::categories);
        routes.add("/act/" + kind + "/{file}", this::activeView);
    }

    private Answer index(Request req) {
        List<JsonObject> spec = cat.home(kind);
        int start = Math.min(req.start(), spec.size());
        int end = Math.min(spec.size(), start + req.max(Request.DEFAULT_MAX));
        JsonArray blocks = new JsonArray();
        for (int i = start; i < end; i++) {
            blocks.add(block(req, spec.get(i), i));
        }
        JsonObject value = new JsonObject();
        value.addProperty("more", end < spec.size());
        value.add("blocks", blocks);
        value.add("nav", nav(spec));
        return Answer.ok(value);
    }

    private JsonObject block(Request req, JsonObject spec, int index) {
        if (spec.has("items")) {
            return linkBlock(req, spec, index);
        }
        if ("campaign".equals(Catalogue.str(spec, "type"))) {
            return campaignBlock(req, spec);
        }
        List<JsonObject> all = spec.has("category")
                ? cat.inCategory(kind, Catalogue.num(spec, "category"), "hot")
                : cat.rank(kind, Catalogue.str(spec, "rank"));
        int count = (int) Math.min(all.size(), Math.max(1, Catalogue.num(spec, "count")));
        JsonArray data = new JsonArray();
        for (JsonObject item : all.subList(0, count)) {
            data.add(Views.item(req, cat, kind, item));
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", Catalogue.str(spec, "type"));
        o.addProperty("name", Catalogue.str(spec, "name"));
        o.addProperty("show_name", true);
        o.addProperty("more", count < all.size());
        o.addProperty("url", listPath(spec));
        o.addProperty("recomVer", "");
        if (spec.has("config")) {
            // ConfigInfo travels as JSON text inside the block.
            o.addProperty("content_config", spec.get("config").toString());
        }
        o.add("data", data);
        Views.addVersionBounds(o);
        return o;
    }

    /** Banner, navigation and advertise blocks: one entry per link. */
    private JsonObject linkBlock(Request req, JsonObject spec, int index) {
        String type = Catalogue.str(spec, "type");
        int[] size = imageSize(type);
        JsonArray data = new JsonArray();
        JsonArray links = Catalogue.array(spec, "items");
        for (int i = 0; i < links.size(); i++) {
            JsonObject link = links.get(i).getAsJsonObject();
            int aid = (index + 1) * 100 + i + 1;
            JsonObject o = new JsonObject();
            o.addProperty("aid", aid);
            o.addProperty("page_id", 0);
            if (link.has("item")) {
                String itemKind = link.has("kind") ? Catalogue.str(link, "kind") : kind;
                long id = Catalogue.num(link, "item");
                JsonObject item = cat.item(itemKind, id);
                String name = item == null ? "" : Catalogue.str(item, "name");
                o.addProperty("type", singular(itemKind));
                o.addProperty("content_id", id);
                o.addProperty("name", name);
                o.addProperty("title", name);
                o.addProperty("url", Views.detailPath(itemKind, id));
                o.addProperty("img_url", Views.image(req, itemKind, id, size[0], size[1]));
                if (link.has("activeview")) {
                    o.addProperty("activeview_url", req.link("/act/" + itemKind + "/" + id + ".act"));
                }
            } else {
                String name = Catalogue.str(link, "name");
                long contentId = 0;
                String linkType;
                String url;
                if (link.has("rank")) {
                    linkType = "rank";
                    url = Views.rankPath(kind, Catalogue.str(link, "rank"));
                } else if (link.has("special")) {
                    linkType = "special";
                    contentId = Catalogue.num(link, "special");
                    JsonObject special = cat.item("specials", contentId);
                    name = special == null ? name : Catalogue.str(special, "name");
                    url = ListArea.specialsPath(kind) + "/" + contentId;
                } else if (link.has("specials")) {
                    linkType = "specials";
                    url = ListArea.specialsPath(kind);
                } else if (link.has("category")) {
                    linkType = "category";
                    contentId = Catalogue.num(link, "category");
                    JsonObject c = cat.category(kind, contentId);
                    if (name.isEmpty() && c != null) {
                        name = Catalogue.str(c, "name");
                    }
                    url = Views.categoryPath(kind, contentId);
                } else {
                    linkType = "categories";
                    url = Views.categoriesPath(kind);
                }
                o.addProperty("type", linkType);
                o.addProperty("content_id", contentId);
                o.addProperty("name", name);
                o.addProperty("title", name);
                o.addProperty("url", url);
                o.addProperty("img_url", req.link("/img/links/" + aid + "/" + size[0] + "x" + size[1] + ".png"));
            }
            o.addProperty("img_width", size[0]);
            o.addProperty("img_height", size[1]);
            if (!o.has("activeview_url")) {
                o.addProperty("activeview_url", "");
            }
            Views.addVersionBounds(o);
            data.add(o);
        }
        // An "ad" slot of the spec asks the ad plug-in for a page at that position.
        JsonObject ad = spec.has("ad") ? spec.getAsJsonObject("ad") : new JsonObject();
        JsonObject adConfig = new JsonObject();
        adConfig.addProperty("position", Catalogue.num(ad, "position"));
        adConfig.addProperty("switch", spec.has("ad"));
        adConfig.addProperty("channel_id", Catalogue.str(ad, "channel_id"));
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("name", Catalogue.str(spec, "name"));
        o.addProperty("show_name", spec.has("name"));
        o.addProperty("more", false);
        o.add("ad_config", adConfig);
        o.add("data", data);
        Views.addVersionBounds(o);
        return o;
    }

    /** A campaign block: the entrance picture of each of the catalogue's campaigns of the kind. */
    private JsonObject campaignBlock(Request req, JsonObject spec) {
        JsonArray data = new JsonArray();
        for (JsonObject campaign : cat.items("campaigns")) {
            if (kind.equals(Catalogue.str(campaign, "kind"))) {
                long id = Catalogue.num(campaign, "id");
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("entrance_img", req.link("/img/campaigns/" + id + "/1080x300.png"));
                Views.addVersionBounds(o);
                data.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", "campaign");
        o.addProperty("name", Catalogue.str(spec, "name"));
        o.addProperty("show_name", spec.has("name"));
        o.addProperty("more", false);
        o.add("data", data);
        Views.addVersionBounds(o);
        return o;
    }

    /**
     * An item's animated banner, the package ActiveView reads: a zip holding "<id>/data.json", one
     * page in the item's colour with its name as text.
     */
    private Answer activeView(Request req) throws IOException {
        String id = req.pathParam("file").replaceFirst("\\.act$", "");
        JsonObject item = id.matches("\\d{1,18}") ? cat.item(kind, Long.parseLong(id)) : null;
        if (item == null) {
            return Answer.error(404, "no such package: " + req.path);
        }
        String colour = Catalogue.str(item, "color").replace("#", "#FF");
        String json = "{\"version\":\"2.5.0\",\"content\":{\"pages\":[{\"style\":{\"width\":1080,\"height\":450,"
                + "\"backgroundColor\":\"" + colour + "\"},\"elements\":[{\"type\":\"text\",\"id\":\"title\","
                + "\"rect\":[60,180,1020,270],\"textAttrs\":{\"text\":" + new JsonPrimitive(Catalogue.str(item, "name"))
                + ",\"textSize\":60}}]}]}}";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(Catalogue.num(item, "id") + "/data.json"));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return Answer.bytes("application/zip", bytes.toByteArray());
    }

    /** The tabs of the kind's home: the feed itself, each ranking it shows, the categories. */
    private JsonArray nav(List<JsonObject> spec) {
        JsonArray nav = new JsonArray();
        nav.add(navEntry("feed", Catalogue.str(cat.section("names"), "feed"), indexPaths[0]));
        Set<String> seen = new LinkedHashSet<>();
        for (JsonObject block : spec) {
            if (block.has("rank") && seen.add(Catalogue.str(block, "rank"))) {
                nav.add(navEntry(Catalogue.str(block, "type"), Catalogue.str(block, "name"), listPath(block)));
            }
        }
        if (!cat.categories(kind).isEmpty()) {
            nav.add(navEntry("category", Catalogue.str(cat.section("names"), "categories"),
                    Views.categoriesPath(kind)));
        }
        return nav;
    }

    private JsonObject navEntry(String type, String name, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("product", kind);
        o.addProperty("name", name);
        o.addProperty("url", url);
        Views.addVersionBounds(o);
        return o;
    }

    private Answer categories(Request req) {
        JsonArray data = new JsonArray();
        for (JsonObject c : cat.categories(kind)) {
            data.add(Views.category(req, kind, c));
        }
        JsonObject block = new JsonObject();
        block.addProperty("more", false);
        block.add("data", data);
        JsonArray blocks = new JsonArray();
        blocks.add(block);
        JsonObject value = new JsonObject();
        value.add("blocks", blocks);
        return Answer.ok(value);
    }

    private String listPath(JsonObject spec) {
        return spec.has("category")
                ? Views.categoryPath(kind, Catalogue.num(spec, "category"))
                : Views.rankPath(kind, Catalogue.str(spec, "rank"));
    }

    private static int[] imageSize(String blockType) {
        switch (blockType) {
            case "banner":
                return new int[]{1080, 450};
            case "navigation":
                return new int[]{96, 96};
            case "advertise_row1_col1":
                return new int[]{1080, 360};
            case "advertise_row1_col3":
                return new int[]{360, 360};
            default:
                return new int[]{540, 300};
        }
    }

    /** "themes" to "theme", the type an advertise entry names for an item of that kind. */
    private static String singular(String kind) {
        return kind.endsWith("s") ? kind.substring(0, kind.length() - 1) : kind;
    }

    static List<String> kinds() {
        List<String> kinds = new ArrayList<>();
        kinds.add("themes");
        kinds.add("wallpapers");
        kinds.add("fonts");
        kinds.add("ringtones");
        return kinds;
    }
}
