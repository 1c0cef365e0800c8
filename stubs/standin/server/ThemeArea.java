// Stand-in for the programs' servers: program 1's theme endpoints beyond the home and lists.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Theme endpoints (paths as ThemeRequestBuilder.initUrlKeys stores them):
 * <ul>
 * <li>/themes/public/evaluate/sensitive_word: value = the words joined by '|';</li>
 * <li>/themes/public/init/control: value {trial, my_point_h5_url, my_coupon_h5_url,
 * point_intro_h5_url};</li>
 * <li>/themes/public/history/check_update (apps=[{package_name,version_code}]): value = array of
 * {is_latest_version,package_name,id,name,version_code,software_file,size,patch_url,patch_size,
 * patch_license} for the catalogue's themes among them, with a patch from a theme's previous
 * version;</li>
 * <li>/themes/oauth/history/v2/submit (access_token, apps=[{package_name,version_code,operate}],
 * optype), /themes/oauth/history/v2/user_history (paged), /themes/oauth/history/del
 * (packages="a,b"): the user's theme history;</li>
 * <li>/themes/public/license/load: always refused;</li>
 * <li>/themes/public/order/add, /order/check, /order/check_device_qualification,
 * /order/check_user_qualification, and for fonts /fonts/public/order/add, /order/check (the font's
 * identifier as package_name): unpaid unless a test marked the purchase paid.</li>
 * </ul>
 */
final class ThemeArea implements Routes.Area {
    /** Envelope code of a refused licence. */
    static final int LICENCE_REFUSED = 403;

    private final Catalogue cat;
    private final Accounts accounts;
    private final AtomicLong orders = new AtomicLong();

    ThemeArea(Catalogue cat, Accounts accounts) {
        this.cat = cat;
        this.accounts = accounts;
    }

    @Override
    public void register(Routes routes) {
        routes.add("/themes/public/evaluate/sensitive_word", req ->
                Answer.ok(String.join("|", cat.sensitiveWords())));
        routes.add("/themes/public/init/control", this::control);
        routes.add("/themes/public/history/check_update", this::checkUpdate);
        routes.add("/themes/oauth/history/v2/submit", this::submitHistory);
        routes.add("/themes/oauth/history/v2/user_history", this::userHistory);
        routes.add("/themes/oauth/history/del", this::deleteHistory);
        routes.add("/themes/public/license/load", req ->
                Answer.refuse(LICENCE_REFUSED, "no licence for " + req.param("package_name", "")));
        routes.add("/themes/public/order/add", req -> addOrder(req, "themes"));
        routes.add("/themes/public/order/check", req -> paidState(req, "themes"));
        routes.add("/themes/public/order/check_device_qualification", req -> paidState(req, "themes"));
        routes.add("/themes/public/order/check_user_qualification", req -> paidState(req, "themes"));
        routes.add("/fonts/public/order/add", req -> addOrder(req, "fonts"));
        routes.add("/fonts/public/order/check", req -> paidState(req, "fonts"));
    }

    private Answer control(Request req) {
        JsonObject control = cat.section("control");
        JsonObject value = new JsonObject();
        value.addProperty("trial", control.has("trial") && control.get("trial").getAsBoolean());
        value.addProperty("my_point_h5_url", req.link("/h5/points"));
        value.addProperty("my_coupon_h5_url", req.link("/h5/coupons"));
        value.addProperty("point_intro_h5_url", req.link("/h5/points/intro"));
        return Answer.ok(value);
    }

    private Answer checkUpdate(Request req) {
        JsonArray result = new JsonArray();
        for (JsonElement e : jsonArray(req.param("apps"))) {
            JsonObject asked = e.getAsJsonObject();
            JsonObject theme = cat.itemBy("themes", "package_name", Catalogue.str(asked, "package_name"));
            if (theme == null) {
                continue;
            }
            long id = Catalogue.num(theme, "id");
            long latest = Catalogue.num(theme, "version_code");
            JsonObject o = new JsonObject();
            o.addProperty("is_latest_version", Catalogue.num(asked, "version_code") >= latest ? 1 : 0);
            o.addProperty("package_name", Catalogue.str(theme, "package_name"));
            o.addProperty("id", id);
            o.addProperty("name", Catalogue.str(theme, "name"));
            o.addProperty("version_code", latest);
            o.addProperty("software_file", Views.file(req, "themes", id));
            o.addProperty("size", Catalogue.num(theme, "size"));
            // From the previous version a patch is offered; it comes without a licence.
            JsonObject previous = FileArea.previous(theme);
            boolean patch = previous != null && Catalogue.num(asked, "version_code") == Catalogue.num(previous, "version_code");
            o.addProperty("patch_url", patch ? FileArea.patchLink(req, id) : "");
            o.addProperty("patch_size", patch ? FileArea.patchOf(theme).length : 0);
            o.addProperty("patch_license", "");
            result.add(o);
        }
        return Answer.ok(result);
    }

    /**
     * Operate 1 records a theme (its latest version wins); any other operate removes it. A full
     * list of what the device holds (optype 1) records every theme in it.
     */
    private Answer submitHistory(Request req) {
        if (req.token().isEmpty()) {
            return StandInServer.unauthorized();
        }
        Accounts.User user = accounts.user(req.token());
        boolean held = "1".equals(req.param("optype", "0"));
        synchronized (user) {
            for (JsonElement e : jsonArray(req.param("apps"))) {
                JsonObject app = e.getAsJsonObject();
                String pkg = Catalogue.str(app, "package_name");
                long operate = held || !app.has("operate") ? 1 : Catalogue.num(app, "operate");
                user.history.remove(pkg);
                if (operate == 1 && !pkg.isEmpty()) {
                    user.history.put(pkg, (int) Catalogue.num(app, "version_code"));
                }
            }
        }
        return Answer.ok(new JsonObject());
    }

    private Answer userHistory(Request req) {
        if (req.token().isEmpty()) {
            return StandInServer.unauthorized();
        }
        return Answer.ok(Views.page(req, cat, "themes", historyThemes(accounts.user(req.token()))));
    }

    private Answer deleteHistory(Request req) {
        if (req.token().isEmpty()) {
            return StandInServer.unauthorized();
        }
        Accounts.User user = accounts.user(req.token());
        synchronized (user) {
            for (String pkg : req.param("packages", "").split(",")) {
                user.history.remove(pkg.trim());
            }
        }
        return Answer.ok(new JsonObject());
    }

    private List<JsonObject> historyThemes(Accounts.User user) {
        List<JsonObject> list = new ArrayList<>();
        for (String pkg : user.historyNewestFirst()) {
            JsonObject theme = cat.itemBy("themes", "package_name", pkg);
            if (theme != null) {
                list.add(theme);
            }
        }
        return list;
    }

    /** A new order for a theme or font: its receipt, or its download when a test marked it paid. */
    private Answer addOrder(Request req, String kind) {
        JsonObject theme = ordered(req, kind);
        if (theme == null) {
            return Answer.refuse(404, "no such item");
        }
        if (isPaid(req)) {
            return Answer.ok(paidState(req, kind, theme));
        }
        JsonObject receipt = new JsonObject();
        receipt.addProperty("out_trade_no", "SO" + (1000000 + orders.incrementAndGet()));
        receipt.addProperty("subject", Catalogue.str(theme, "name"));
        receipt.addProperty("body", Catalogue.str(theme, "name") + " " + Catalogue.str(theme, "version_name"));
        receipt.addProperty("total_fee", String.format(Locale.ROOT, "%.2f", Catalogue.dbl(theme, "price")));
        receipt.addProperty("partner", "standin");
        receipt.addProperty("pay_accounts", "");
        receipt.addProperty("notify_url", req.link("/pay/notify"));
        receipt.addProperty("ext_content", "");
        receipt.addProperty("sign", "");
        receipt.addProperty("sign_type", "");
        JsonObject value = new JsonObject();
        value.addProperty("paid", false);
        value.add("receipt", receipt);
        return Answer.ok(value);
    }

    /** The item an order names by package_name (a font by its identifier). */
    private JsonObject ordered(Request req, String kind) {
        return cat.itemBy(kind, "themes".equals(kind) ? "package_name" : "identifier", req.param("package_name"));
    }

    private Answer paidState(Request req, String kind) {
        return Answer.ok(paidState(req, kind, ordered(req, kind)));
    }

    private JsonObject paidState(Request req, String kind, JsonObject theme) {
        boolean paid = theme != null && isPaid(req);
        JsonObject value = new JsonObject();
        value.addProperty("paid", paid);
        value.addProperty("status", paid);
        if (paid) {
            long id = Catalogue.num(theme, "id");
            value.addProperty("download_url", FileArea.link(req, kind, id));
            value.addProperty("size", Catalogue.num(theme, "size"));
            value.addProperty("verify_mode", 0);
            value.addProperty("license", "");
        }
        return value;
    }

    private boolean isPaid(Request req) {
        String token = req.token();
        if (token.isEmpty()) {
            return false;
        }
        Accounts.User user = accounts.user(token);
        synchronized (user) {
            return user.paid.contains(req.param("package_name", ""));
        }
    }

    static JsonArray jsonArray(String text) {
        if (text == null || text.isEmpty()) {
            return new JsonArray();
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }
}
