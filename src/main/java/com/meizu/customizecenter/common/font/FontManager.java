package com.meizu.customizecenter.common.font;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.BaseHistoryManager;
import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.common.theme.common.converter.DaoConverter;
import com.meizu.customizecenter.model.font.FontInfo2;
import com.meizu.customizecenter.model.home.BaseItemInfo;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.PrefUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps the account's font history on the server: the fonts owned on this device, the ones
 * bought and the ones deleted. Records made while signed out wait under a local key until the
 * next submit. The font-specific hooks of {@link BaseHistoryManager}.
 */
public class FontManager extends BaseHistoryManager {
    private static final String TAG = "FontManager";
    private static volatile FontManager instance;

    public FontManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the context from the first call is used.
     */
    public static FontManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Records a bought font in the history.
     */
    public void onFontPurchased(String identifier, Integer type) {
        if (TextUtils.isEmpty(identifier)) {
            return;
        }
        FontEntity font = CustomizeCenterApplication.getDatabaseHelper().getFontByName(identifier);
        FontInfo2 record = new FontInfo2();
        record.setIdentifier(identifier);
        record.setVersionCode(font == null || font.getVersionCode() == null ? 0 : font.getVersionCode());
        record.setOperate(1);
        Logger.debug(TAG, "purchased " + identifier + " type " + type);
        addRecord(record);
    }

    @Override
    protected String getSubmitUrl() {
        FontRequestParams.autoUpdateEnabled = true;
        return UrlBuilder.buildUrl(false, PrefUtil.getString(context, "FONT_HISTORY_SUBMIT_URL_KEY"));
    }

    /**
     * A record is kept while the font is still known on this device.
     */
    @Override
    protected boolean isValidRecord(BaseItemInfo record) {
        return record instanceof FontInfo2
                && CustomizeCenterApplication.getDatabaseHelper().getFontByName(((FontInfo2) record).getIdentifier()) != null;
    }

    @Override
    protected String getStorageKey() {
        return "font_history_unlogin";
    }

    /**
     * The fonts owned on this device, read from their package files.
     */
    @Override
    protected ArrayList<BaseItemInfo> getLocalRecords() {
        ArrayList<BaseItemInfo> records = new ArrayList<BaseItemInfo>();
        File[] files = new File(FontConstants.fontDir).listFiles();
        if (files == null) {
            return records;
        }
        String languageTag = DaoConverter.getLanguageTag(context);
        for (File file : files) {
            if (FontFactory.isFontFile(file)) {
                FontEntity font = FontFactory.parseFont(file, languageTag);
                if (font != null) {
                    FontInfo2 record = new FontInfo2();
                    record.setIdentifier(font.getIdentifier());
                    record.setVersionCode(font.getVersionCode());
                    record.setOperate(1);
                    records.add(record);
                }
            }
        }
        return records;
    }

    @Override
    protected BaseItemInfo parseRecord(String json) {
        return FontInfo2.fromJson(json);
    }
}
