// Stand-in for the programs' servers: program 1's font endpoints beyond the home and lists.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Font endpoints:
 * <ul>
 * <li>/fonts/public/history/check_update (apps=[{identifier,version_code}]): value = array of
 * {is_latest_version,identifier,id,name,version_code,software_file,size} for the catalogue's
 * fonts among them.</li>
 * </ul>
 */
final class FontArea implements Routes.Area {
    private final Catalogue cat;

    FontArea(Catalogue cat) {
        this.cat = cat;
    }

    @Override
    public void register(Routes routes) {
        routes.add("/fonts/public/history/check_update", this::checkUpdate);
    }

    private Answer checkUpdate(Request req) {
        JsonArray result = new JsonArray();
        for (JsonElement e : ThemeArea.jsonArray(req.param("apps"))) {
            JsonObject asked = e.getAsJsonObject();
            JsonObject font = cat.itemBy("fonts", "identifier", Catalogue.str(asked, "identifier"));
            if (font == null) {
                continue;
            }
            long id = Catalogue.num(font, "id");
            long latest = Catalogue.num(font, "version_code");
            JsonObject o = new JsonObject();
            o.addProperty("is_latest_version", Catalogue.num(asked, "version_code") >= latest ? 1 : 0);
            o.addProperty("identifier", Catalogue.str(font, "identifier"));
            o.addProperty("id", id);
            o.addProperty("name", Catalogue.str(font, "name"));
            o.addProperty("version_code", latest);
            o.addProperty("software_file", Views.file(req, "fonts", id));
            o.addProperty("size", Catalogue.num(font, "size"));
            result.add(o);
        }
        return Answer.ok(result);
    }
}
