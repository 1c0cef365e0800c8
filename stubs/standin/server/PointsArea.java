// Stand-in for the programs' servers: program 1's daily sign-in for points, the account's coupons and their pages.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Computed from the catalogue's "sign_in" rules ({@code {"points":[day 1, day 2, ...]}}, the last
 * one for every day after) and its "coupons" offers ({@code {code,name,title,amount,discount,
 * coupon_fee_type,valid_days}}, with "sign_in_days" for one given when a run of sign-ins reaches
 * that many days), and from each user's sign-ins (keyed by access token):
 * <ul>
 * <li>/account/oauth/user/sign_in (code = the access token): signs the user in for today,
 * {@code {award_point,keep_sign_in_days,status,sign_in_award_infos:{award_point,points,
 * greater_than_days}}}, status 1 for the first sign-in of the day (its points are added to the
 * user's) and 2 for a later one (no points); code 198301 without a token;</li>
 * <li>/account/oauth/user/coupons (access_token): the user's coupons, newest first,
 * {@code [{code,name,title,amount,discount,coupon_fee_type,expiration_time,used,last_time}]}; the
 * offers without "sign_in_days" are given at the user's first look;</li>
 * <li>/h5/points, /h5/points/intro and /h5/coupons: plain pages of the rules and offers, and with
 * an access_token also of the user's own sign-ins and coupons.</li>
 * </ul>
 */
final class PointsArea implements Routes.Area {
    private final Catalogue cat;
    private final Accounts accounts;

    PointsArea(Catalogue cat, Accounts accounts) {
        this.cat = cat;
        this.accounts = accounts;
    }

    @Override
    public void register(Routes routes) {
        routes.add("/account/oauth/user/sign_in", this::signIn);
        routes.add("/account/oauth/user/coupons", req -> req.token().isEmpty()
                ? StandInServer.unauthorized() : Answer.ok(coupons(req.token())));
        routes.add("/h5/points", req -> page("Points", pointsRules() + signIns(req.token())));
        routes.add("/h5/points/intro", req -> page("How points work", pointsRules()));
        routes.add("/h5/coupons", req -> page("Coupons", offers() + userCoupons(req.token())));
    }

    private JsonArray dayPoints() {
        return Catalogue.array(cat.section("sign_in"), "points");
    }

    private Answer signIn(Request req) {
        String token = req.param("code", "");
        if (token.isEmpty()) {
            return Answer.refuse(198301, "sign in first");
        }
        long today = LocalDate.now(ZoneOffset.UTC).toEpochDay();
        JsonArray points = dayPoints();
        Accounts.User user = accounts.user(token);
        int award = 0;
        int run;
        boolean first;
        synchronized (user) {
            first = user.signInDays.isEmpty() || user.signInDays.get(user.signInDays.size() - 1) != today;
            if (first) {
                user.signInDays.add(today);
            }
            run = streak(user.signInDays);
            if (first && points.size() > 0) {
                award = points.get(Math.min(run, points.size()) - 1).getAsInt();
                user.signInPoints += award;
            }
            if (first) {
                issueStreakCoupons(user, run);
            }
        }
        JsonObject awards = new JsonObject();
        awards.addProperty("award_point", award);
        awards.add("points", points);
        awards.addProperty("greater_than_days", points.size());
        JsonObject value = new JsonObject();
        value.addProperty("award_point", award);
        value.addProperty("keep_sign_in_days", run);
        value.addProperty("status", first ? 1 : 2);
        value.add("sign_in_award_infos", awards);
        return Answer.ok(value);
    }

    /** Days signed in a row up to the last sign-in (there is one). */
    private static int streak(List<Long> days) {
        long last = days.get(days.size() - 1);
        int run = 1;
        while (run < days.size() && days.get(days.size() - 1 - run) == last - run) {
            run++;
        }
        return run;
    }

    private void issueStreakCoupons(Accounts.User user, int run) {
        for (JsonObject offer : cat.items("coupons")) {
            long days = Catalogue.num(offer, "sign_in_days");
            if (days > 0 && run >= days && !user.coupons.containsKey(Catalogue.str(offer, "code"))) {
                user.coupons.put(Catalogue.str(offer, "code"), System.currentTimeMillis());
            }
        }
    }

    private JsonArray coupons(String token) {
        Accounts.User user = accounts.user(token);
        JsonArray list = new JsonArray();
        synchronized (user) {
            long now = System.currentTimeMillis();
            for (JsonObject offer : cat.items("coupons")) {
                if (Catalogue.num(offer, "sign_in_days") <= 0) {
                    user.coupons.putIfAbsent(Catalogue.str(offer, "code"), now);
                }
            }
            for (Map.Entry<String, Long> issued : user.coupons.entrySet()) {
                JsonObject offer = cat.itemBy("coupons", "code", issued.getKey());
                JsonObject o = new JsonObject();
                o.addProperty("code", issued.getKey() + "-" + Integer.toHexString(token.hashCode()));
                for (String key : new String[]{"name", "title", "amount", "discount", "coupon_fee_type"}) {
                    o.add(key, offer.get(key));
                }
                o.addProperty("expiration_time", issued.getValue() + TimeUnit.DAYS.toMillis(Catalogue.num(offer, "valid_days")));
                o.addProperty("used", false);
                o.addProperty("last_time", issued.getValue());
                list.add(o);
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newestFirst.add(list.get(i));
        }
        return newestFirst;
    }

    private String pointsRules() {
        StringBuilder html = new StringBuilder("<p>Sign in every day:</p><ol>");
        for (JsonElement points : dayPoints()) {
            html.append("<li>").append(points.getAsInt()).append(" points</li>");
        }
        return html.append("</ol><p>").append(AccountArea.POINTS_PER_ITEM)
                .append(" points for each item you have.</p>").toString();
    }

    private String signIns(String token) {
        if (token.isEmpty()) {
            return "";
        }
        Accounts.User user = accounts.user(token);
        synchronized (user) {
            return "<p>Signed in " + user.signInDays.size() + " days, " + user.signInPoints + " points.</p>";
        }
    }

    private String offers() {
        StringBuilder html = new StringBuilder("<ul>");
        for (JsonObject offer : cat.items("coupons")) {
            html.append("<li>").append(FileArea.attr(Catalogue.str(offer, "name"))).append(": ")
                    .append(FileArea.attr(Catalogue.str(offer, "title"))).append("</li>");
        }
        return html.append("</ul>").toString();
    }

    private String userCoupons(String token) {
        if (token.isEmpty()) {
            return "";
        }
        StringBuilder html = new StringBuilder("<p>Yours:</p><ul>");
        for (JsonElement e : coupons(token)) {
            html.append("<li>").append(FileArea.attr(Catalogue.str(e.getAsJsonObject(), "code"))).append("</li>");
        }
        return html.append("</ul>").toString();
    }

    private static Answer page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        return Answer.bytes("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
