// Stand-in for the programs' servers: program 1's account page and the account's "my" lists.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Endpoints of the account page and of the download histories of fonts, wallpapers and
 * ringtones (paths as SystemUtils and ThemeRequestBuilder.initUrlKeys store them). Every oauth
 * call needs an access token, and each token is its own user.
 * <ul>
 * <li>/account/oauth/user/info: the account's profile {nickname, user_id, icon, isDefaultIcon};
 * the nickname is "user-" and the token's hash in hex, the icon the default one;</li>
 * <li>/account/oauth/user/points: {point, clear_date_long, clear_date_str}, ten points per item
 * in the account's histories and those its sign-ins gave ({@link PointsArea});</li>
 * <li>/fonts|wallpapers|ringtones/oauth/history/submit (apps=[{identifier|id, operate}]):
 * operate 1 records an item, any other removes it; /.../history/user_history (paged): the
 * account's items newest first; /.../history/del (identifiers="a,b" for fonts, ids="1,2"
 * otherwise): removes them;</li>
 * <li>/themes/public/push/switch (switch=0|1): acknowledged; the server sends no pushes.</li>
 * </ul>
 */
final class AccountArea implements Routes.Area {
    private static final String[] KINDS = {"fonts", "wallpapers", "ringtones"};
    static final int POINTS_PER_ITEM = 10;

    private final Catalogue cat;
    private final Accounts accounts;
    /** Per token and kind: the keys of the items in the history, oldest first. */
    private final Map<String, Map<String, List<String>>> histories = new HashMap<>();

    AccountArea(Catalogue cat, Accounts accounts) {
        this.cat = cat;
        this.accounts = accounts;
    }

    @Override
    public void register(Routes routes) {
        routes.add("/account/oauth/user/info", this::userInfo);
        routes.add("/account/oauth/user/points", this::points);
        for (String kind : KINDS) {
            routes.add("/" + kind + "/oauth/history/submit", req -> submit(req, kind));
            routes.add("/" + kind + "/oauth/history/user_history", req -> userHistory(req, kind));
            routes.add("/" + kind + "/oauth/history/del", req -> delete(req, kind));
        }
        routes.add("/themes/public/push/switch", req -> Answer.ok(new JsonObject()));
    }

    private JsonObject itemByKey(String kind, String key) {
        if ("fonts".equals(kind)) {
            return cat.itemBy(kind, "identifier", key);
        }
        try {
            return cat.item(kind, Long.parseLong(key.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private List<String> history(String token, String kind) {
        synchronized (histories) {
            return histories.computeIfAbsent(token, t -> new HashMap<>())
                    .computeIfAbsent(kind, k -> new ArrayList<>());
        }
    }

    private Answer userInfo(Request req) {
        if (req.token().isEmpty()) {
            return StandInServer.unauthorized();
        }
        JsonObject value = new JsonObject();
        value.addProperty("nickname", nickname(req.token()));
        value.addProperty("user_id", Integer.toHexString(req.token().hashCode()));
        value.addProperty("icon", "");
        value.addProperty("isDefaultIcon", true);
        return Answer.ok(value);
    }

    /** The nickname the profile gives the user of a token. */
    static String nickname(String token) {
        return "user-" + Integer.toHexString(token.hashCode());
    }

    private Answer points(Request req) {
        if (req.token().isEmpty()) {
            return StandInServer.unauthorized();
        }
        int items;
        int signInPoints;
        Accounts.User user = accounts.user(req.token());
        synchronized (user) {
            items = user.history.size();
            signInPoints = user.signInPoints;
        }
        synchronized (histories) {
            for (String kind : KINDS) {
                items += history(req.token(), kind).size();
            }
        }
        long clearDate = 4102444800000L;
        JsonObject value = new JsonObject();
        value.addProperty("point", items * POINTS_PER_ITEM + signInPoints);
        value.addProperty("clear_date_long", clearDate);
        value.addProperty("clear_date_str", String.format(Locale.ROOT, "%tF", clearDate));
        return Answer.ok(value);
    }

    private Answer submit(Request req, String kind) {
        if (req.token().isEmpty()) {
            return StandInServer.unauthorized();
        }
        synchronized (histories) {
            List<String> history = history(req.token(), kind);
            for (JsonElement e : ThemeArea.jsonArray(req.param("apps"))) {
                JsonObject app = e.getAsJsonObject();
                String key = "fonts".equals(kind) ? Catalogue.str(app, "identifier")
                        : String.valueOf(Catalogue.num(app, "id"));
                long operate = app.has("operate") ? Catalogue.num(app, "operate") : 1;
                history.remove(key);
                if (operate == 1 && !key.isEmpty() && itemByKey(kind, key) != null) {
                    history.add(key);
                }
            }
        }
        return Answer.ok(new JsonObject());
    }

    private Answer userHistory(Request req, String kind) {
        if (req.token().isEmpty()) {
            return StandInServer.unauthorized();
        }
        List<JsonObject> items = new ArrayList<>();
        synchronized (histories) {
            List<String> keys = new ArrayList<>(history(req.token(), kind));
            Collections.reverse(keys);
            for (String key : keys) {
                JsonObject item = itemByKey(kind, key);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return Answer.ok(Views.page(req, cat, kind, items));
    }

    private Answer delete(Request req, String kind) {
        if (req.token().isEmpty()) {
            return StandInServer.unauthorized();
        }
        String keys = req.param("fonts".equals(kind) ? "identifiers" : "ids", "");
        synchronized (histories) {
            List<String> history = history(req.token(), kind);
            for (String key : keys.split(",")) {
                history.remove(key.trim());
            }
        }
        return Answer.ok(new JsonObject());
    }
}
