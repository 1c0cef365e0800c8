/*
 * Signs in user "ana" and gets a token from MzAccountTokenFetcher. It then asks for user info
 * twice: once with that token and once with an empty token. Both calls share one listener pair of
 * slots. The test waits until both answers arrive in either order, then checks that the success
 * slot holds a user whose nickname starts with "user-" and that the failure slot holds 401.
 */
package com.synoria.intl.appcenter.domain.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meizu.account.oauth.MzAuthenticator;
import com.meizu.account.oauth.OnUserInfoListener;
import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.AppCenterTestRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The account token check, a URL the code builds for api.appcenter.example, sent by the setting to
 * the server stand-in: a signed-in token gets its user, no token is refused with 401.
 */
@RunWith(AppCenterTestRunner.class)
public class MzAccountTokenFetcherTest {
    @Rule
    public final Screens screens = new Screens();

    @After
    public void signOut() {
        // Signing out after each test keeps the sign-in from carrying over to later tests.
        MzAuthenticator.signOut();
    }

    @Test
    public void tokenCheckGivesTheSignedInUserAndRefusesNoToken() throws Exception {
        screens.serve();
        MzAuthenticator.signIn("ana");
        MzAccountTokenFetcher fetcher = new MzAccountTokenFetcher(RuntimeEnvironment.getApplication());
        // The token of the signed-in user, used for the first lookup.
        String token = fetcher.getAuthToken(false, null);
        // One-element arrays act as mutable holders that the anonymous listener can write into.
        Object[] user = new Object[1];
        int[] refused = new int[1];

        fetcher.fetchUserInfo(token, listener(user, refused));
        // An empty token, which the server is expected to refuse.
        fetcher.fetchUserInfo("", listener(user, refused));

        // Waits for both slots; a failure reported with code 0 would not count, because the check
        // is for a non-zero value.
        assertTrue("both answers came", screens.waitFor(() -> user[0] != null && refused[0] != 0));
        // The success answer is the user JSON, and its nickname has the "user-" prefix.
        assertTrue("the user of the token: " + user[0], ((JSONObject) user[0]).getString("nickname").startsWith("user-"));
        assertEquals("no token is refused as unauthorised", 401, refused[0]);
    }

    /**
     * Every success overwrites user[0] and every failure overwrites refused[0], so each slot holds
     * its latest answer.
     */
    private static OnUserInfoListener listener(Object[] user, int[] refused) {
        return new OnUserInfoListener() {
            @Override
            public void onSuccess(JSONObject value) {
                user[0] = value;
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                refused[0] = errorCode;
            }
        };
    }
}
