/*
 * Opens the store on its categories page, taps the Finance category and checks that the opened
 * list shows an app of that category but not one from another.
 */
package com.synoria.intl.appcenter.ui.category;

import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.AppCenterTestRunner;
import com.synoria.intl.appcenter.domain.account.AccountInfoManager;
import com.synoria.intl.appcenter.ui.Journeys;
import com.synoria.intl.appcenter.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The categories page of the store's start and a category's apps.
 */
@RunWith(AppCenterTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoriesTest {
    @Rule
    public final Screens screens = new Screens(AccountInfoManager.class).drawing();
    private final Journeys journeys = new Journeys(screens);

    @Test
    public void aCategoryOpensItsAppsFromTheCategoriesPage() throws Exception {
        screens.serve();
        // Pager index 2 is the categories page.
        MainActivity main = journeys.startOnPage(2);
        assertTrue("the categories page lists the catalogue's categories: " + visibleTexts(main),
                screens.waitFor(() -> Journeys.withText(main, "Finance") != null));

        // tap clicks the category through its nearest clickable parent; follow then launches the
        // activity that click asked for.
        Journeys.tap(Journeys.withText(main, "Finance"));
        Activity list = journeys.follow(main);

        assertTrue("the category's app shows: " + visibleTexts(list),
                screens.waitFor(() -> visibleTexts(list).contains("Pocket Ledger")));
        // Trailmark is not in Finance, so its absence shows the list is limited to the category.
        assertTrue("only the category's apps: " + visibleTexts(list), !visibleTexts(list).contains("Trailmark"));
    }
}
