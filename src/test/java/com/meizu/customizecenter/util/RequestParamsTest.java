/*
 * Checks the common request parameters of SystemUtils and the builders that append to them, the
 * query escaping of encodeUrl, the keyword history SearchHistoryUtils keeps in preferences, and
 * how category lists become block rows with repeats dropped. SystemUtils.init runs before
 * getCommonParams so the device values are in place. The two helpers read a parameter list by name
 * and in order.
 */
package com.meizu.customizecenter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.home.CategoryInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The common request parameters and what the builders add to them; the search history and the
 * paging of category rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestParamsTest {

    /**
     * Keeps the list's order, so the assertions check parameter order and not only membership.
     */
    private static List<String> names(List<BasicNameValuePair> params) {
        List<String> names = new ArrayList<String>();
        for (BasicNameValuePair pair : params) {
            names.add(pair.getName());
        }
        return names;
    }

    /**
     * The first pair with the exact name wins; null when no pair has it.
     */
    private static String valueOf(List<BasicNameValuePair> params, String name) {
        for (BasicNameValuePair pair : params) {
            if (pair.getName().equals(name)) {
                return pair.getValue();
            }
        }
        return null;
    }

    @Test
    public void buildersExtendTheCommonParams() {
        Context context = RuntimeEnvironment.getApplication();
        SystemUtils.init(context);
        LinkedList<BasicNameValuePair> common = SystemUtils.getCommonParams(context);
        // Nine common parameters in a fixed order; each builder appends its own after these, and
        // the joined query keeps the same order.
        assertEquals(Arrays.asList("imei", "sn", "platform", "os", "mzos", "mtpk_version", "language",
                "screen_size", "version_code"), names(common));
        assertEquals("3.0", valueOf(common, SystemUtils.MTPK_KEY));
        assertEquals(String.valueOf(SystemUtils.getMzosVersion()), valueOf(common, "mzos"));
        assertEquals(SystemUtils.getImei(), valueOf(common, SystemUtils.IMEI_KEY));

        // getRequestParams keeps the same names and order but puts the given number, 4 here, into
        // mzos instead of the device's own version.
        LinkedList<BasicNameValuePair> older = SystemUtils.getRequestParams(context, 4);
        assertEquals("4", valueOf(older, "mzos"));
        assertEquals(names(common), names(older));

        // With start 60, max 30 and a token, start, max and access_token are appended in that
        // order, so the common names form the prefix of the list.
        LinkedList<BasicNameValuePair> page = SystemUtils.buildPageParams(context, 60, 30, "token");
        assertEquals(names(common), names(page).subList(0, common.size()));
        assertEquals(Arrays.asList("start", "max", "access_token"), names(page).subList(common.size(), page.size()));
        assertEquals("60", valueOf(page, "start"));
        assertEquals("30", valueOf(page, "max"));

        // getPageParams joins that same list as name=value pairs with '&', beginning with imei and
        // ending with the page fields, and with no leading question mark.
        String query = SystemUtils.getPageParams(context, 60, 30, "token");
        assertTrue(query.startsWith("imei=" + SystemUtils.getImei() + "&sn="));
        assertTrue(query.endsWith("&start=60&max=30&access_token=token"));
    }

    @Test
    public void encodeUrlEscapesTextButKeepsTheQuery() {
        // Only the query part is escaped: the space becomes %20 and each of the two CJK characters
        // becomes its three UTF-8 bytes in percent form, while '?', '=' and '&' stay as
        // separators; a path without a query comes back unchanged.
        assertEquals("http://api.example/themes/public/search?word=a%20b&start=0",
                SystemUtils.encodeUrl("http://api.example/themes/public/search?word=a b&start=0"));
        assertEquals("http://api.example/x?word=%E4%B8%BB%E9%A2%98",
                SystemUtils.encodeUrl("http://api.example/x?word=\u4e3b\u9898"));
        assertEquals("/themes/public/index", SystemUtils.encodeUrl("/themes/public/index"));
        // A value the server sent escaped keeps its escapes; a bare '%' in a typed word is escaped.
        assertEquals("http://api.example/x?w=a%26b&s=0", SystemUtils.encodeUrl("http://api.example/x?w=a%26b&s=0"));
        assertEquals("http://api.example/x?word=100%25&s=0", SystemUtils.encodeUrl("http://api.example/x?word=100%&s=0"));
    }

    @Test
    public void searchHistoryKeepsNewestFirstWithoutRepeats() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Twenty distinct words overflow the list, so only the newest MAX_WORDS are kept; saving
        // w10 again then puts it first, whether or not it was still kept, and w19, the last word
        // of the loop, moves to second.
        for (int i = 0; i < 20; i++) {
            SearchHistoryUtils.saveKeyword("w" + i, context);
        }
        SearchHistoryUtils.saveKeyword("w10", context);
        // The history is stored as JSON array text under SearchHistoryUtils.KEY, newest word at
        // index 0.
        JSONArray words = new JSONArray(PrefUtil.getString(context, SearchHistoryUtils.KEY));
        assertEquals(SearchHistoryUtils.MAX_WORDS, words.length());
        assertEquals("w10", words.getString(0));
        assertEquals("w19", words.getString(1));
        for (int i = 1; i < words.length(); i++) {
            assertFalse("w10".equals(words.getString(i)));
        }
    }

    @Test
    public void categoryRowsOfANewPageDropWhatIsShownAlready() {
        List<CategoryInfo> first = new ArrayList<CategoryInfo>();
        List<CategoryInfo> second = new ArrayList<CategoryInfo>();
        // Ids 1 to 4 form the shown page and ids 3 to 7 the new one, so 3 and 4 appear on both.
        for (long id = 1; id <= 4; id++) {
            CategoryInfo info = new CategoryInfo();
            info.setId(id);
            first.add(info);
        }
        for (long id = 3; id <= 7; id++) {
            CategoryInfo info = new CategoryInfo();
            info.setId(id);
            second.add(info);
        }
        // Four categories make two rows for this type.
        List<BlockInfo> shown = AppUtils.toBlockInfoList("theme_category", first);
        assertEquals(2, shown.size());
        List<BlockInfo> added = AppUtils.toBlockInfoList("theme_category", second);
        // filterDuplicates changes added in place, removing the items whose ids already appear in
        // shown; the three items left, 5, 6 and 7, end up in two rows.
        BlockUtils.filterDuplicates(shown, added, "test");
        List<Long> ids = new ArrayList<Long>();
        for (BlockInfo block : added) {
            for (Object item : block.getData()) {
                ids.add(((CategoryInfo) item).getId());
            }
        }
        assertEquals(Arrays.asList(5L, 6L, 7L), ids);
        assertEquals(2, added.size());
    }
}
