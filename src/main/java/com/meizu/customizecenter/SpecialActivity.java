/*
 * Shows one topic page for a single content kind. onCreate sets up the action bar. showSpecial
 * then reads the module name from a URI query or a plain extra, records statistics keyed by that
 * kind and by an id cut from mUrl, and hosts a SpecialFragment told which page to build. The
 * module name is the state every later step shares, and a value that no is*Module check accepts
 * leaves the container with no fragment at all.
 */
package com.meizu.customizecenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meizu.customizecenter.fragment.SpecialFragment;
import com.meizu.customizecenter.util.ModuleConstants;
import com.meizu.customizecenter.util.IntentUtils;
import com.meizu.customizecenter.util.SystemUtils;

import flyme.support.v7.app.ActionBar;

import java.util.HashMap;

/**
 * 专题详情页
 */
public class SpecialActivity extends BaseFragmentActivity {

    private String moduleName;

    public SpecialActivity() {
        mClassName = "SpecialActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored back into the launching intent, so any later reader of getIntent() sees
        // perform_internal as false.
        getIntent().putExtra("perform_internal", false);
        setContentView(R.layout.activity_common_fragment_container);
        getWindow().setBackgroundDrawableResource(R.color.card_window_bg);

        mNeedStatistics = true;
        setupActionBar();
        showSpecial();
    }

    private void showSpecial() {
        // readModuleName must run first, because both the stats type and the fragment choice read
        // moduleName. A null name matches no module.
        readModuleName();
        addStatsParams();
        addFragment();
        SystemUtils.setStatusBarDarkIcon(true, this);
    }

    private void setupActionBar() {
        mActionBar.setTitle(mTitle);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);

        // The custom view is placed on the right and centred vertically, beside the regular title
        // set from mTitle.
        View tabContainer = LayoutInflater.from(this).inflate(R.layout.special_action_bar_custom_view_layout, null);
        TextView titleTv = (TextView) tabContainer.findViewById(R.id.action_bar_custom_tv);
        titleTv.setText(R.string.all_special);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        mActionBar.setCustomView(tabContainer, lp);
    }

    private void readModuleName() {
        if (IntentUtils.isUriIntent(getIntent())) {
            // A URI intent carries the name as a query parameter and any other intent as a string
            // extra; either path leaves moduleName null when the key is absent.
            moduleName = getIntent().getData().getQueryParameter(ModuleConstants.ModuleName.MODULE_NAME.getValue());
        } else {
            moduleName = getIntent().getStringExtra(ModuleConstants.ModuleName.MODULE_NAME.getValue());
        }
    }

    private void addStatsParams() {
        // Writes straight into the map returned by getRecordParams; when no kind matches, no type
        // entry is added, but special_id still is.
        HashMap<String, String> params = getRecordParams();
        if (isThemeModule()) {
            params.put("type", "theme");
        } else if (isFontModule()) {
            params.put("type", "font");
        } else if (isPapModule()) {
            params.put("type", "wallpaper");
        } else if (isRingtoneModule()) {
            params.put("type", "ringtone");
        }
        params.put("special_id", getSpecialId());
    }

    /**
     * Takes the last path segment of mUrl: ".../special/42" gives "42", a url with no slash gives
     * "-1", and one ending in a slash gives an empty string. An empty or null mUrl asks the
     * activity to finish and yields null, yet the caller still stores that null and onCreate
     * carries on to addFragment.
     */
    private String getSpecialId() {
        String specialId;
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            specialId = null;
        } else {
            int index = mUrl.lastIndexOf("/");
            if (index == -1) {
                specialId = "-1";
            } else {
                specialId = mUrl.substring((index + 1), mUrl.length());
            }
        }
        return specialId;
    }

    /**
     * Each kind maps to a page name that SpecialFragment receives under PAGE_NAME_KEY, along with
     * title, url and the raw module name.
     */
    private void addFragment() {
        String pageName;
        if (isThemeModule()) {
            pageName = "SpecialThemeFragment";
        } else if (isPapModule()) {
            pageName = "SpecialPapFragment";
        } else if (isRingtoneModule()) {
            pageName = "SpecialRingtoneFragment";
        } else if (isFontModule()) {
            pageName = "SpecialFontFragment";
        } else {
            return;
        }

        Bundle args = new Bundle();
        args.putString("title", mTitle);
        args.putString("url", mUrl);
        args.putString("PAGE_NAME_KEY", pageName);
        args.putString(ModuleConstants.ModuleName.MODULE_NAME.getValue(), moduleName);
        Fragment fragment = new SpecialFragment();
        fragment.setArguments(args);
        // replace rather than add, so a second call swaps the fragment in fragment_container
        // instead of stacking another on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Matching here is exact and case-sensitive, unlike the case-insensitive checks in
     * SpecialContainerActivity, and each of these four checks also accepts the recommend variant
     * of its kind.
     */
    private boolean isFontModule() {
        return TextUtils.equals(moduleName, ModuleConstants.ModuleName.FONT_SPECIAL_LIST.getValue())
                || TextUtils.equals(moduleName, ModuleConstants.ModuleName.FONT_SPECIAL.getValue())
                || TextUtils.equals(moduleName, ModuleConstants.ModuleName.RECOMMEND_SPECIAL_FONTS.getValue());
    }

    private boolean isRingtoneModule() {
        return TextUtils.equals(moduleName, ModuleConstants.ModuleName.RINGTONE_SPECIAL_LIST.getValue())
                || TextUtils.equals(moduleName, ModuleConstants.ModuleName.RINGTONE_SPECIAL.getValue())
                || TextUtils.equals(moduleName, ModuleConstants.ModuleName.RECOMMEND_SPECIAL_RING_TONES.getValue());
    }

    private boolean isPapModule() {
        return TextUtils.equals(moduleName, ModuleConstants.ModuleName.PAP_SPECIAL_LIST.getValue())
                || TextUtils.equals(moduleName, ModuleConstants.ModuleName.PAP_SPECIAL.getValue())
                || TextUtils.equals(moduleName, ModuleConstants.ModuleName.RECOMMEND_SPECIAL_WALLPAPERS.getValue());
    }

    private boolean isThemeModule() {
        return TextUtils.equals(moduleName, ModuleConstants.ModuleName.THEME_SPECIAL_LIST.getValue())
                || TextUtils.equals(moduleName, ModuleConstants.ModuleName.THEME_SPECIAL.getValue())
                || TextUtils.equals(moduleName, ModuleConstants.ModuleName.RECOMMEND_SPECIAL_THEMES.getValue());
    }
}
