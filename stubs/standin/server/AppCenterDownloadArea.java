// Stand-in for the programs' servers: the app store's update check, from appcenter.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The app store's update check: of the installed apps the client posts ("appInfos" and
 * "innerSystemAppInfos", JSON lists of {packageName, versionCode, fileMd5}), those the catalogue
 * has a newer version of, as the store's app entities (with the APK's link, size and MD5).
 */
final class AppCenterDownloadArea implements Routes.Area {
    private final AppCenterArea store;

    AppCenterDownloadArea(AppCenterArea store) {
        this.store = store;
    }

    @Override
    public void register(Routes routes) {
        routes.add("/oversea/hotapp/app/updates", this::updates);
    }

    private Answer updates(Request req) {
        JsonArray value = new JsonArray();
        for (String list : new String[]{"appInfos", "innerSystemAppInfos"}) {
            String posted = req.param(list, "[]");
            for (JsonElement installed : JsonParser.parseString(posted).getAsJsonArray()) {
                JsonObject app = installed.getAsJsonObject();
                for (JsonElement spec : Catalogue.array(store.cat, "apps")) {
                    JsonObject entry = spec.getAsJsonObject();
                    if (Catalogue.str(entry, "package").equals(app.get("packageName").getAsString())
                            && entry.get("version_code").getAsInt() > app.get("versionCode").getAsInt()) {
                        value.add(store.app(req, entry));
                    }
                }
            }
        }
        return AppCenterArea.ok(value);
    }
}
