/*
 * Checks AccountAuthHelper against MzAuthenticator's signIn and signOut. Each test starts and ends
 * signed out and drops the helper's static state. It then builds a helper for a live activity with
 * request code 300, whose listener collects tokens and error codes. Work the helper posts runs
 * only when the test idles the main looper, so each step idles before asserting.
 */
package com.meizu.customizecenter.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meizu.account.oauth.MzAuthenticator;
import com.meizu.customizecenter.TestSingletons;
import com.meizu.customizecenter.interfaces.IAuthListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The account token for requests: none while signed out (the sign-in screen is asked for
 * instead), the local account's token once it signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountAuthHelperTest {
    private final List<String> tokens = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    private Activity activity;
    private AccountAuthHelper helper;

    @Before
    public void setUp() {
        // Signs out first so an account left by another test cannot hand out a token.
        MzAuthenticator.signOut();
        // The helper keeps its token in static state, which would otherwise carry over between
        // tests.
        TestSingletons.forget(AccountAuthHelper.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 300 is the request code the sign-in screen must be started with, and the code the tests
        // pass back to onActivityResult.
        helper = new AccountAuthHelper(activity, 300, new IAuthListener() {
            @Override
            public void onAuthSuccess(String token) {
                tokens.add(token);
            }

            @Override
            public void onAuthError(int errorCode) {
                errors.add(errorCode);
            }
        });
    }

    @After
    public void tearDown() {
        MzAuthenticator.signOut();
    }

    @Test
    public void signedOutGivesNoTokenAndAsksForSignIn() {
        // The static lookup gives null while no account is signed in.
        assertNull(AccountAuthHelper.getToken(RuntimeEnvironment.getApplication(), false));

        helper.requestToken(false);
        // Runs the posted request, which opens the sign-in screen for result.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(signIn);
        // The screen is started with the helper's request code, so its result can be routed back.
        assertEquals(300, signIn.requestCode);
        assertTrue(tokens.isEmpty());

        // Leaving the sign-in screen without signing in ends the request.
        helper.onActivityResult(300, Activity.RESULT_CANCELED, new Intent());
        assertEquals(1, errors.size());
        assertEquals(AccountAuthHelper.ERROR_SIGN_IN_CANCELED, (int) errors.get(0));
    }

    @Test
    public void signedInAccountHandsOutItsToken() {
        helper.requestToken(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Signing in between the screen opening and its result mimics the user signing in on that
        // screen.
        MzAuthenticator.signIn("alice");
        // The sign-in screen reports success: the token is asked for again and arrives.
        helper.onActivityResult(300, Activity.RESULT_OK, new Intent());
        // Runs the repeated token request that the OK result triggers.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, tokens.size());
        String token = tokens.get(0);
        assertFalse(token.isEmpty());
        // The token delivered to the listener is also kept in the static field and returned by
        // getToken.
        assertEquals(token, AccountAuthHelper.token);
        assertEquals(token, AccountAuthHelper.getToken(RuntimeEnvironment.getApplication(), true));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void releasedHelperStaysSilent() {
        MzAuthenticator.signIn("bob");
        helper.requestToken(false);
        // Released before the looper runs the posted request, so neither callback may fire even
        // though an account is signed in.
        helper.release();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tokens.isEmpty());
        assertTrue(errors.isEmpty());
    }
}
