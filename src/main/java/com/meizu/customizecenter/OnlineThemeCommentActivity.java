/*
 * Comment screen for a single theme that fills in the theme-specific hooks of
 * OnlineCommentBaseActivity. Its data comes from a ThemeInfo passed as the serialized
 * DATA_INFO_KEY extra. themeInfo is null until readIntentData runs, and most hooks dereference it.
 * The hooks supply the theme ID, version, scores, request URL keys and parameters, local database
 * lookups by package name, and campaign reporting.
 */
package com.meizu.customizecenter;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.meizu.customizecenter.common.dao.ThemeContentProvider;
import com.meizu.customizecenter.common.download.DownloadCallbackManager;
import com.meizu.customizecenter.common.theme.common.ThemeRequestBuilder;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.util.IntentKeys.CampaignType;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.model.theme.ThemeInfo;

import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;

public class OnlineThemeCommentActivity extends OnlineCommentBaseActivity {
    private ThemeInfo themeInfo;

    public OnlineThemeCommentActivity() {
        pageName = "OnlineThemeCommentActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void readIntentData() {
        themeInfo = (ThemeInfo) getIntent().getSerializableExtra("DATA_INFO_KEY");
    }

    @Override
    protected int getCommentType() {
        return 0;
    }

    @Override
    protected long getItemId() {
        return themeInfo.getId();
    }

    @Override
    protected int getVersionCode() {
        return themeInfo.getVersionCode();
    }

    @Override
    protected double getAvgScore() {
        return themeInfo.getAvgScore();
    }

    @Override
    protected double getStar() {
        return themeInfo.getStars();
    }

    @Override
    protected int[] getStarPercent() {
        return themeInfo.getStarPercent();
    }

    @Override
    protected DownloadCallbackManager createCallbackManager() {
        // The callback manager is given 0, this theme's ID and package, and the current system
        // version.
        return new DownloadCallbackManager(this, 0, getItemId(), getThemePackageName(), SystemUtils.getSystemVersion(), null);
    }

    @Override
    protected String getAvailableUrlKey() {
        return "THEME_EVALUATE_AVAILABLE_KEY";
    }

    @Override
    protected LinkedList<BasicNameValuePair> buildAvailableParams() {
        return ThemeRequestBuilder.buildAccessTokenParams(this, getItemId(), userToken);
    }

    @Override
    protected String getCommentListUrlKey() {
        return "THEME_COMMENT_LIST_URL_KEY";
    }

    @Override
    protected LinkedList<BasicNameValuePair> buildCommentListParams() {
        // Paging uses the base class's current offset and page size, so each call asks for the
        // page starting at mOffset.
        return ThemeRequestBuilder.buildPagedThemeIdParams(this, getItemId(), mOffset, mPageSize);
    }

    @Override
    protected void markResourceUsed() {
        CustomizeCenterApplication.getDatabaseHelper().setThemeVisible(themeInfo.getPackageName(), true);
    }


    @Override
    protected boolean isFree() {
        // A theme counts as free when its price is 0 or it has been purchased.
        return (themeInfo.getPrice() == 0) || mPurchased;
    }

    public String getThemePackageName() {
        return themeInfo.getPackageName();
    }

    @Override
    protected void reportCampaignTask() {
        // Only a campaign whose task is the theme evaluation is reported here.
        if (mCampaignInfo != null && TextUtils.equals(mCampaignInfo.getTaskType(), CampaignType.EVALUATE_THEME.getValue())) {
            mCampaignTaskManager.reportComplete(mCampaignInfo.getId(), mCampaignInfo.getTaskId(), null);
        }
    }

    @Override
    protected LoadTask createTask(Handler handler, int version) {
        return new ThemeCommentLoader(handler, themeInfo.getPackageName());
    }

    @Override
    protected Uri getContentUri() {
        return ThemeContentProvider.CONTENT_URI;
    }

    @Override
    protected boolean isOutdated(Object dbObj) {
        ThemeData database = (ThemeData) dbObj;
        // The theme is outdated when no local record exists or the local version is older than the
        // online one. Local version 3 against online 5 is outdated; 5 against 5 is not.
        return (database == null || database.getVersion() < themeInfo.getVersionCode());
    }

    private static class ThemeCommentLoader extends LoadTask {
        public ThemeCommentLoader(Handler handler, String packageName) {
            super(handler, packageName);
        }

        @Override
        protected Object queryRecord(String name) {
            // Looks up the locally stored theme for the package name given to the task.
            return CustomizeCenterApplication.getDatabaseHelper().getThemeByPackage(name);
        }
    }
}
