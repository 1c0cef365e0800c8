// Stand-in for the programs' servers: what it keeps per signed-in user, keyed by access token.
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Per-user data, keyed by the access token the sign-in stand-in hands out (any non-empty token is
 * a user). Purchases are only ever marked by a test's own call ({@link StandInServer#setPaid}).
 */
final class Accounts {

    /** One user's data. */
    static final class User {
        /** Themes the user has had, by package name, oldest first; value = version code. */
        final LinkedHashMap<String, Integer> history = new LinkedHashMap<>();
        final Set<String> paid = new HashSet<>();
        /** Days signed in for points (epoch days, oldest first) and the points they gave. */
        final List<Long> signInDays = new ArrayList<>();
        int signInPoints;
        /** Coupons issued, by the catalogue's coupon code; value = when it was issued. */
        final Map<String, Long> coupons = new LinkedHashMap<>();

        /** Package names of the history, newest first. */
        synchronized List<String> historyNewestFirst() {
            List<String> list = new ArrayList<>(history.keySet());
            Collections.reverse(list);
            return list;
        }
    }

    private final Map<String, User> users = new HashMap<>();

    synchronized User user(String token) {
        User user = users.get(token);
        if (user == null) {
            user = new User();
            users.put(token, user);
        }
        return user;
    }
}
