package com.meizu.customizecenter.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.home.CategoryInfo;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Helpers of the list, search and campaign screens.
 */
public class AppUtils {
    /** Path of a campaign's page address; the campaign's id follows it. */
    public static final String CAMPAIGN_URL = "/themes/public/activity/";

    /**
     * Whether the split action bar should fit the system windows (navigation bar drawn over).
     */
    public static boolean isSplitBarSupported() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The language query of a ranking index ("language=zh-CN").
     */
    public static String getLocale(Context context) {
        return "language=" + SystemUtils.getLanguage();
    }

    /**
     * Query asking for the page address of a campaign.
     */
    public static String getCampaignParams(Context context, String activityId) {
        StringBuilder query = new StringBuilder(SystemUtils.getSupportPath(context));
        query.append("&activity_id=").append(activityId);
        return query.toString();
    }

    /**
     * Suggestions for the word being typed.
     */
    public static LinkedList<BasicNameValuePair> getAssociatedParams(Context context, String word) {
        LinkedList<BasicNameValuePair> params = SystemUtils.getCommonParams(context);
        params.add(new BasicNameValuePair("word", word));
        return params;
    }

    /**
     * Categories as list rows of up to three, each row of the given type.
     */
    public static List<BlockInfo> toBlockInfoList(String rankType, List<CategoryInfo> categories) {
        List<BlockInfo> blocks = new ArrayList<BlockInfo>();
        for (int i = 0; i < categories.size(); i += 3) {
            BlockInfo row = new BlockInfo();
            row.setType(rankType);
            row.setData(new ArrayList<CategoryInfo>(categories.subList(i, Math.min(i + 3, categories.size()))));
            blocks.add(row);
        }
        return blocks;
    }
}
