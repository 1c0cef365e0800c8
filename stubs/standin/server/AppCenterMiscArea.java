// Stand-in for the programs' servers: program 2's (the app store's) ads, ad networks, feedback and event pages, from appcenter.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app store's other endpoints, in its envelope: the ad settings (the store's own ad apps,
 * which the home's modules carry at their ad locations), the ad network of an ad app and its
 * click URL, feedback (its text, then each screenshot as a multipart part, accepted only for a
 * feedback that said it would send that many), the event pages (their info and HTML) and the
 * first-run wizard's apps.
 */
final class AppCenterMiscArea implements Routes.Area {
    private final AppCenterArea apps;
    private final JsonObject cat;
    /** Feedback received, by id: how many screenshots it announced and how many came. */
    private final Map<Integer, int[]> feedback = new ConcurrentHashMap<>();

    AppCenterMiscArea(AppCenterArea apps) {
        this.apps = apps;
        cat = apps.cat;
    }

    @Override
    public void register(Routes routes) {
        routes.add("/oversea/hotapp/ads", this::ads);
        routes.add("/oversea/hotapp/cpInfo", this::cpInfo);
        routes.add("/appcenter/cp/click/{pkg}", req -> Answer.bytes("text/plain", new byte[0]));
        routes.add("/oversea/hotapp/addUserFeedBackInfo", this::feedback);
        routes.add("/oversea/hotapp/addFeedBackScreen", this::feedbackScreen);
        routes.add("/oversea/hotapp/activityInfo", this::activityInfo);
        routes.add("/appcenter/h5/activity/{id}", this::activityPage);
        routes.add("/oversea/hotapp/wizard", this::wizard);
    }

    /** The ad apps of the catalogue ("ads"), and "sdk": whether the ad SDK's apps are shown too. */
    private Answer ads(Request req) {
        JsonObject ads = cat.getAsJsonObject("ads");
        JsonArray list = new JsonArray();
        for (JsonElement ad : ads.getAsJsonArray("apps")) {
            JsonObject app = new JsonObject();
            app.addProperty("packageName", Catalogue.str(ad.getAsJsonObject(), "package"));
            list.add(app);
        }
        JsonObject value = new JsonObject();
        value.addProperty("sdkAds", ads.get("sdk").getAsBoolean());
        value.add("adsList", list);
        return AppCenterArea.ok(value);
    }

    /** The ad network of an ad app (by packageName): its source, price, country and click URL. */
    private Answer cpInfo(Request req) {
        JsonObject ad = ad(cat, req.param("packageName", ""));
        if (ad == null) {
            return AppCenterArea.ok(null);
        }
        String pkg = Catalogue.str(ad, "package");
        JsonObject value = new JsonObject();
        value.addProperty("packageName", pkg);
        value.addProperty("appName", Catalogue.str(app(pkg), "name"));
        value.addProperty("CPSource", ad.get("source").getAsInt());
        value.addProperty("price", ad.get("price").getAsDouble());
        value.addProperty("country", Catalogue.str(ad, "country"));
        value.addProperty("clickUrl", req.link("/appcenter/cp/click/" + pkg));
        value.addProperty("cpMaterialId", ad.get("id").getAsLong());
        return AppCenterArea.ok(value);
    }

    /** A feedback with its text (none is refused): its new id. */
    private Answer feedback(Request req) {
        if (req.param("description", "").trim().isEmpty()) {
            return Answer.refuse(400, "no description");
        }
        int id = feedback.size() + 1;
        feedback.put(id, new int[]{req.intParam("screenNum", 0), 0});
        JsonObject value = new JsonObject();
        value.addProperty("feedBackId", id);
        return AppCenterArea.ok(value);
    }

    /** One screenshot (the part feedImage) of a feedback that announced one more. */
    private Answer feedbackScreen(Request req) {
        int[] counts = feedback.get(req.intParam("feedBackId", -1));
        boolean taken = counts != null && !req.param("feedImage", "").isEmpty() && counts[1] < counts[0];
        if (taken) {
            counts[1]++;
        }
        return AppCenterArea.ok(new JsonPrimitive(taken));
    }

    /** An event page of the catalogue ("activities") by activityId: its name, colours and page. */
    private Answer activityInfo(Request req) {
        JsonObject activity = null;
        for (JsonElement e : Catalogue.array(cat, "activities")) {
            if (req.param("activityId", "").equals(Catalogue.str(e.getAsJsonObject(), "id"))) {
                activity = e.getAsJsonObject();
            }
        }
        if (activity == null) {
            return Answer.refuse(404, "no such activity");
        }
        JsonObject value = new JsonObject();
        value.addProperty("activityId", activity.get("id").getAsInt());
        value.addProperty("activityName", Catalogue.str(activity, "name"));
        value.addProperty("pageUrl", req.link("/appcenter/h5/activity/" + Catalogue.str(activity, "id")));
        value.addProperty("actionBarbackGroundColor", Catalogue.str(activity, "color"));
        value.addProperty("actionBarTextColor", Catalogue.str(activity, "textColor"));
        value.addProperty("onlineFlag", 1);
        return AppCenterArea.ok(value);
    }

    /** The event page: its name and text, and a button that asks the app for its settings. */
    private Answer activityPage(Request req) {
        for (JsonElement e : Catalogue.array(cat, "activities")) {
            JsonObject activity = e.getAsJsonObject();
            if (Catalogue.str(activity, "id").equals(req.pathParam("id"))) {
                String html = "<html><head><title>" + Catalogue.str(activity, "name") + "</title></head><body>"
                        + "<p>" + Catalogue.str(activity, "text") + "</p>"
                        + "<button onclick=\"ViewJsApi.openSettings('app_update_notification')\">Settings</button>"
                        + "</body></html>";
                return Answer.bytes("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return Answer.error(404, "no such page");
    }

    /** The first-run wizard's apps ("wizard": its apps, then the supplement) and how many to check. */
    private Answer wizard(Request req) {
        JsonObject wizard = cat.getAsJsonObject("wizard");
        JsonObject value = new JsonObject();
        for (String list : new String[]{"appInfoModelList", "appSupplementList"}) {
            JsonArray entries = new JsonArray();
            for (JsonElement pkg : wizard.getAsJsonArray(list)) {
                entries.add(apps.app(req, app(pkg.getAsString())));
            }
            value.add(list, entries);
        }
        value.addProperty("selectNum", wizard.get("selectNum").getAsInt());
        return AppCenterArea.ok(value);
    }

    /** The catalogue's ad entry for a package, or null. */
    static JsonObject ad(JsonObject cat, String pkg) {
        for (JsonElement ad : cat.getAsJsonObject("ads").getAsJsonArray("apps")) {
            if (pkg.equals(Catalogue.str(ad.getAsJsonObject(), "package"))) {
                return ad.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject app(String pkg) {
        return AppCenterArea.byKey(AppCenterArea.list(cat, "apps"), "package", pkg);
    }

    /**
     * The fields of a multipart/form-data body as a form ("name=value&..."); a file part gives its
     * file name. "" for any other body.
     */
    static String multipartForm(String contentType, String body) {
        Matcher boundary = Pattern.compile("boundary=([^;]+)").matcher(contentType);
        if (!contentType.startsWith("multipart/form-data") || !boundary.find()) {
            return "";
        }
        Pattern disposition = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
        List<String> fields = new ArrayList<>();
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int blank = part.indexOf("\r\n\r\n");
            Matcher name = disposition.matcher(blank < 0 ? "" : part.substring(0, blank));
            if (name.find()) {
                String value = name.group(2) != null ? name.group(2) : part.substring(blank + 4).replaceAll("\r\n$", "");
                fields.add(encode(name.group(1)) + "=" + encode(value));
            }
        }
        return String.join("&", fields);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
