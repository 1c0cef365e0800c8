/*
 * Supplies font-specific data and hooks to the shared comment screen base class, all answered from
 * a FontInfo read out of the launching intent. readIntentData must run before any other override,
 * because each getter and builder dereferences fontInfo. Request URL keys and parameters for the
 * evaluate-availability and comment-list calls come from FontRequestParams, keyed by the font id.
 * The local copy is checked through FontDataLoader, which queries the database by identifier, and
 * isOutdated, which compares versions. After use the font flag is set in the database, and a
 * matching evaluate-font campaign task is reported complete.
 */
package com.meizu.customizecenter;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.meizu.customizecenter.common.dao.FontContentProvider;
import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.common.download.DownloadCallbackManager;
import com.meizu.customizecenter.common.font.FontRequestParams;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.util.ModuleConstants;
import com.meizu.customizecenter.model.font.FontInfo;

import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;

public class OnlineFontCommentActivity extends OnlineCommentBaseActivity {
    private static final String DATA_INFO_KEY = "DATA_INFO_KEY";

    private FontInfo fontInfo;

    public OnlineFontCommentActivity() {
        mClassName = "OnlineFontCommentActivity";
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
        // If the extra is absent, fontInfo stays null and every getter below throws a
        // NullPointerException when the base class calls it.
        fontInfo = (FontInfo) getIntent().getSerializableExtra(DATA_INFO_KEY);
    }

    @Override
    protected int getCommentType() {
        return 1;
    }

    private String getIdentifier() {
        return fontInfo.getIdentifier();
    }

    @Override
    protected long getItemId() {
        return fontInfo.getId();
    }

    @Override
    protected int getVersionCode() {
        return fontInfo.getVersionCode();
    }

    @Override
    protected double getAvgScore() {
        return fontInfo.getAvgScore();
    }

    @Override
    protected double getStar() {
        return fontInfo.getStar();
    }

    @Override
    protected int[] getStarPercent() {
        return fontInfo.getStarPercent();
    }

    @Override
    protected DownloadCallbackManager createCallbackManager() {
        // Built from getItemId and getIdentifier, so it can only be created after readIntentData
        // has filled fontInfo.
        return new DownloadCallbackManager(this,
                2, getItemId(), null,
                SystemUtils.getSystemVersion(), getIdentifier());
    }

    @Override
    protected String getAvailableUrlKey() {
        return "FONT_EVALUATE_AVAILABLE_URL";
    }

    @Override
    protected LinkedList<BasicNameValuePair> buildAvailableParams() {
        return FontRequestParams.buildEvaluateParams(this, getItemId(), userToken);
    }

    @Override
    protected String getCommentListUrlKey() {
        return "FONT_COMMENT_LIST_URL_KEY";
    }

    @Override
    protected LinkedList<BasicNameValuePair> buildCommentListParams() {
        // mOffset and mPageSize are base-class paging fields, so each call asks for the page the
        // base class is currently on.
        return FontRequestParams.getCommentParams(this, getItemId(), mOffset, mPageSize);
    }

    @Override
    protected void markResourceUsed() {
        CustomizeCenterApplication.getDatabaseHelper().setFontFlag(fontInfo.getIdentifier(), true);
    }

    @Override
    protected boolean isFree() {
        // A font counts as free when its price is exactly zero or the base-class mPurchased flag
        // is set; a price of 3 with mPurchased true still returns true.
        return fontInfo.getPrice() == 0 || mPurchased;
    }

    @Override
    protected void reportCampaignTask() {
        if(mCampaignInfo !=null &&
                TextUtils.equals(mCampaignInfo.getTaskType(), IntentKeys.CampaignType.EVALUATE_FONT.getValue())){
                mCampaignTaskManager.reportComplete(mCampaignInfo.getId(),
                        mCampaignInfo.getTaskId(), null);
        }

    }

    @Override
    protected LoadTask createTask(Handler handler, int version) {
        // The version argument is not used; the loader looks the font up by identifier only.
        return new FontDataLoader(handler, fontInfo.getIdentifier());
    }

    @Override
    protected Uri getContentUri() {
        return FontContentProvider.CONTENT_URI;
    }

    @Override
    protected boolean isOutdated(Object record) {
        FontEntity fontRecord = (FontEntity) record;
        // Outdated when there is no local record, its version is unset, or it is lower than the
        // server version code; stored 3 against server 5 gives true, and 5 against 5 gives false.
        return fontRecord == null || fontRecord.getVersion() == null
                || fontRecord.getVersion() < fontInfo.getVersionCode();
    }

    /**
     * Its only override is the database query; the handler and identifier are passed straight up
     * to LoadTask.
     */
    private static class FontDataLoader extends LoadTask {

        public FontDataLoader(Handler handler, String identifier) {
            super(handler, identifier);
        }

        @Override
        protected Object queryRecord(String identifier) {
            // The identifier string is used as the name key for the lookup.
            return CustomizeCenterApplication.getDatabaseHelper().getFontByName(identifier);
        }

    }
}
