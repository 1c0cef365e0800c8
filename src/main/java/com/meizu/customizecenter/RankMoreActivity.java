/*
 * Hosts a single ranking fragment for the "more" view of one rank type. onCreate reads the rank
 * type, category label id, search-menu flag and search context from the intent, sets the action
 * bar title, then builds one fragment whose class and arguments depend on rankType. onPause adds
 * the rank type and any search context that is present to the base class's record parameters
 * before calling super.onPause. The options menu opens a search screen for PAP, ringtone and font
 * types and passes campaign extras where they exist.
 */
package com.meizu.customizecenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.fragment.RankFontFragment;
import com.meizu.customizecenter.fragment.RankFragment;
import com.meizu.customizecenter.fragment.RankPapFragment;
import com.meizu.customizecenter.fragment.RingtoneRankFragment;
import com.meizu.customizecenter.util.ModuleConstants;

import flyme.support.v7.app.ActionBar;

import java.util.HashMap;

public class RankMoreActivity extends BaseFragmentActivity {
    private String rankType;
    private long categoryLabelId;
    private boolean showSearchMenu = true;
    private String searchId;
    private String searchType;
    private String searchAction;
    private String searchContent;
    private String searchContentType;
    private String searchLabelId;
    private ActionBar actionBar;

    public RankMoreActivity() {
        mClassName = "RankMoreActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(R.color.card_window_bg);
        setContentView(R.layout.activity_common_fragment_container);

        rankType = getIntent().getStringExtra("rank_type");
        // -1 means no category label; both onPause and buildFragmentArgs skip the key when it
        // holds -1.
        categoryLabelId = getIntent().getLongExtra("category_label_id", -1);
        // Callers can hide the search menu by passing false; it defaults to true.
        showSearchMenu = getIntent().getBooleanExtra("need_create_search_menu", true);
        mNeedStatistics = true;
        // The search extras must be read before attachFragment, which copies them into the
        // fragment arguments.
        readSearchExtras();
        setupActionBar();
        attachFragment();
    }



    private void readSearchExtras() {
        searchId = getIntent().getStringExtra("search_id");
        searchType = getIntent().getStringExtra("search_type");
        searchAction = getIntent().getStringExtra("search_action");
        searchContent = getIntent().getStringExtra("search_content");
        searchContentType = getIntent().getStringExtra("search_content_type");
        searchLabelId = getIntent().getStringExtra("search_label_id");
    }

    @Override
    protected void onPause() {
        // Entries are added to the map returned by getRecordParams, and super.onPause runs only
        // after all of them are in place.
        HashMap<String, String> params = getRecordParams();
        params.put("event_path", mClassName);

        // The theme type records the literal "theme_rank", while the other three record their own
        // rank type value; an unknown type adds no "type" key.
        if (TextUtils.equals(ModuleConstants.RankType.THEME_RANK.getValue(), rankType)) {
            params.put("type", "theme_rank");
        } else if (TextUtils.equals(ModuleConstants.RankType.PAP_RANK.getValue(), rankType)) {
            params.put("type", ModuleConstants.RankType.PAP_RANK.getValue());
        } else if (TextUtils.equals(ModuleConstants.RankType.RING_RANK.getValue(), rankType)) {
            params.put("type", ModuleConstants.RankType.RING_RANK.getValue());
        } else if (TextUtils.equals(ModuleConstants.RankType.FONT_RANK.getValue(), rankType)) {
            params.put("type", ModuleConstants.RankType.FONT_RANK.getValue());
        }

        // Null or empty search fields are skipped, so only search context that is present is
        // recorded.
        if (!TextUtils.isEmpty(searchId)) {
            params.put("search_id", searchId);
        }
        if (!TextUtils.isEmpty(searchType)) {
            params.put("search_type", searchType);
        }
        if (!TextUtils.isEmpty(searchAction)) {
            params.put("search_action", searchAction);
        }
        if (!TextUtils.isEmpty(searchContent)) {
            params.put("search_content", searchContent);
        }
        if (!TextUtils.isEmpty(searchContentType)) {
            params.put("search_content_type", searchContentType);
        }
        if (!TextUtils.isEmpty(searchLabelId)) {
            params.put("search_label_id", searchLabelId);
        }
        if (categoryLabelId != -1) {
            params.put("category_label_id", String.valueOf(categoryLabelId));
        }
        super.onPause();
    }

    private void setupActionBar() {
        actionBar = getSupportActionBar();
        if (TextUtils.equals(ModuleConstants.RankType.RING_RANK.getValue(), rankType)
                || TextUtils.equals(rankType, ModuleConstants.ModuleName.RINGTONE_RANK.getValue())
                || TextUtils.equals(rankType, ModuleConstants.ModuleName.RINGTONE_CATEGORY.getValue())) {
            actionBar.setDisplayOptions(20);
            View titleView = LayoutInflater.from(this).inflate(R.layout.customize_title, null);
            TextView titleText = (TextView) titleView.findViewById(R.id.customize_title);
            titleText.setText(mTitle);
            // Unlike RankActivity, the source view is local here, so its text stays fixed after
            // setup.
            TextView sourceView = (TextView) titleView.findViewById(R.id.customize_source);
            sourceView.setText(R.string.ring_cp_kuyin);
            actionBar.setCustomView(titleView);
        } else {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(mTitle);
        }
    }

    private void attachFragment() {
        Fragment fragment = createFragment();


        Bundle args = buildFragmentArgs();

        // For a rankType other than theme, wallpaper, ringtone or font, no fragment is created, and the
        // arguments built above are discarded.
        if (fragment != null) {
            fragment.setArguments(args);
            // replace removes whatever fragment the container already holds, including one
            // restored after recreation, so only one rank fragment is shown.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AppConfig.getInstance().searchEnabled && showSearchMenu) {
            getMenuInflater().inflate(R.menu.module_search_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.module_search_item) {
            openSearch();
            // The click event is recorded even when openSearch found no matching search screen.
            CustomizeCenterApplication.getCacheHelper().
                    trackEvent("event_click_more_search_" + rankType, mClassName);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only exact RankType values match here, whereas RankActivity also matches ModuleName values;
     * event_path is added for any search screen that is started.
     */
    private void openSearch() {
        Intent intent = null;
        if (TextUtils.equals(ModuleConstants.RankType.PAP_RANK.getValue(), rankType)) {
            intent = new Intent(this, SearchPapActivity.class);
            if (mCampaignInfo != null) {
                intent.putExtra("meizu_compaign_id", mCampaignInfo.getId());
                intent.putExtra("meizu_compaign_task_id", mCampaignInfo.getTaskId());
                intent.putExtra("meizu_compaign_task_type", mCampaignInfo.getTaskType());
                intent.putExtra("meizu_compaign_task_data", mCampaignInfo.getTaskData());
            }
        } else if (TextUtils.equals(ModuleConstants.RankType.RING_RANK.getValue(),
                rankType)) {
            intent = new Intent(this, SearchRingtoneActivity.class);
            intent.putExtra("only_get_ringtone_uri", mOnlyGetRingtoneUri);
            if (mCampaignInfo != null) {
                intent.putExtra("meizu_compaign_id", mCampaignInfo.getId());
                intent.putExtra("meizu_compaign_task_id", mCampaignInfo.getTaskId());
                intent.putExtra("meizu_compaign_task_type", mCampaignInfo.getTaskType());
                intent.putExtra("meizu_compaign_task_data", mCampaignInfo.getTaskData());
            }
        } else if (TextUtils.equals(ModuleConstants.RankType.FONT_RANK.getValue(), rankType)) {
            intent = new Intent(this, SearchFontActivity.class);
        }

        if (intent != null) {
            intent.putExtra("event_path", mClassName);
            startActivity(intent);
            overridePendingTransition(R.anim.mz_search_activity_open_enter_alpha, R.anim.mz_search_activity_open_exit_alpha);
        }
    }

    private Bundle buildFragmentArgs() {
        Bundle args = new Bundle();
        args.putString("rank_type", rankType);
        // mUrl comes from the base class and is the address the fragment loads.
        args.putString("url", mUrl);
        args.putString("event_path", mClassName);

        if (!TextUtils.isEmpty(searchContent)) {
            args.putString("search_content", searchContent);
        }
        if (!TextUtils.isEmpty(searchContentType)) {
            args.putString("search_content_type", searchContentType);
        }
        if (!TextUtils.isEmpty(searchId)) {
            args.putString("search_id", searchId);
        }
        if (!TextUtils.isEmpty(searchType)) {
            args.putString("search_type", searchType);
        }
        if (!TextUtils.isEmpty(searchAction)) {
            args.putString("search_action", searchAction);
        }
        if (!TextUtils.isEmpty(searchLabelId)) {
            args.putString("search_label_id", searchLabelId);
        }
        // Read straight from the intent instead of a field, and copied only when non-empty.
        String recomVer = getIntent().getStringExtra("recom_ver");
        if (!TextUtils.isEmpty(recomVer)) {
            args.putString("recom_ver", recomVer);
        }
        if (categoryLabelId != -1) {
            args.putLong("category_label_id", categoryLabelId);
        }
        // Campaign extras go only to PAP and ringtone fragments, the same two types that receive
        // them in RankActivity.
        if (mCampaignInfo != null) {
            if (TextUtils.equals(ModuleConstants.RankType.PAP_RANK.getValue(), rankType)) {
                args.putLong("meizu_compaign_id", mCampaignInfo.getId());
                args.putLong("meizu_compaign_task_id", mCampaignInfo.getTaskId());
                args.putString("meizu_compaign_task_type", mCampaignInfo.getTaskType());
                args.putString("meizu_compaign_task_data", mCampaignInfo.getTaskData());
            } else if (TextUtils.equals(ModuleConstants.RankType.RING_RANK.getValue(), rankType)) {
                args.putLong("meizu_compaign_id", mCampaignInfo.getId());
                args.putLong("meizu_compaign_task_id", mCampaignInfo.getTaskId());
                args.putString("meizu_compaign_task_type", mCampaignInfo.getTaskType());
                args.putString("meizu_compaign_task_data", mCampaignInfo.getTaskData());
            }
        }
        return args;
    }

    /**
     * Returns null for any other rank type.
     */
    private Fragment createFragment() {
        Fragment fragment = null;
        if (TextUtils.equals(ModuleConstants.RankType.THEME_RANK.getValue(), rankType)) {
            fragment = new RankFragment();
        } else if (TextUtils.equals(ModuleConstants.RankType.PAP_RANK.getValue(), rankType)) {
            fragment = new RankPapFragment();
        } else if (TextUtils.equals(ModuleConstants.RankType.RING_RANK.getValue(), rankType)) {
            fragment = new RingtoneRankFragment();
        } else if (TextUtils.equals(ModuleConstants.RankType.FONT_RANK.getValue(), rankType)) {
            fragment = new RankFontFragment();
        }
        return fragment;
    }
}
