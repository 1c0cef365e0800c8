/*
 * Shows the locally available themes in a grid. loadData reads installed and online theme records
 * from the database helper and converts each to ThemeData, flagging online ones as trial. It posts
 * the combined list to the base class handler with what code 1000001. filterThemes keeps only
 * installed, preset or imported themes, and saveThemeRecords sends version info for updatable
 * non-trial themes to the theme manager's update check. mHasUpdates, computed in loadData, is read
 * by updateUpdateAllBar after each data change to add or remove an update-all bar. Tapping a theme
 * opens either the online page (trial) or the preview screen.
 */
package com.meizu.customizecenter.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.ExportThemeActivity;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.ThemePreviewActivity;
import com.meizu.customizecenter.adapter.SelectableListAdapter;
import com.meizu.customizecenter.adapter.ThemeLocalGridAdapter;
import com.meizu.customizecenter.common.dao.ThemeContentProvider;
import com.meizu.customizecenter.common.dao.ThemeRecord;
import com.meizu.customizecenter.common.helper.CacheHelper;
import com.meizu.customizecenter.common.theme.common.ThemeApplyManager;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.converter.DaoConverter;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.model.theme.PackageVersionInfo;
import com.meizu.customizecenter.modules.onlineThemePage.view.OnlineThemeActivity;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeThemeLocalFragment extends BaseThemeListFragment implements View.OnClickListener {

    private View mContentView;
    /**
     * True when at least one installed (non-trial) theme reported isNeedUpdates in the last
     * loadData; trial themes never set it.
     */
    private boolean mHasUpdates = false;

    public NativeThemeLocalFragment() {
        this.tag = "NativeThemeLocalFragment";
    }

    @Override
    protected View createContentView() {
        // Kept because updateUpdateAllBar casts this view to a ViewGroup and searches and inflates
        // into it, so it relies on this assignment having happened.
        mContentView = super.createContentView();
        applyGridSpacing();
        return mContentView;
    }

    @Override
    protected SelectableListAdapter createAdapter(List themeDatas, List patchInfos) {
        return new ThemeLocalGridAdapter(this.getActivity(), themeDatas, patchInfos);
    }

    @Override
    protected void loadData(BaseThemeListFragment.LoadCallback callback) {
        List<ThemeData> displayThemes = new ArrayList<>();

        List<ThemeRecord> themes = CustomizeCenterApplication.getDatabaseHelper().getInstalledThemes();
        List<ThemeRecord> specialThemes = CustomizeCenterApplication.getDatabaseHelper().getOnlineThemes();

        // Reset before scanning so that a true value from an earlier load does not keep the bar
        // shown once no theme needs updating.
        mHasUpdates = false;
        for (ThemeRecord theme : themes) {
            ThemeData data = DaoConverter.entityToTheme(theme);
            data.setIsTrialTheme(false);
            displayThemes.add(data);
            if (data.isNeedUpdates())
                mHasUpdates = true;
        }

        // Online records are appended after all installed ones and flagged as trial; they never
        // affect mHasUpdates.
        for (ThemeRecord theme : specialThemes) {
            ThemeData data = DaoConverter.entityToTheme(theme);
            data.setIsTrialTheme(true);
            displayThemes.add(data);
        }

        // The list is delivered through the base class handler as the message object rather than
        // returned.
        Message msg = this.getHandler().obtainMessage(1000001, displayThemes);
        msg.sendToTarget();
    }

    @Override
    protected List filterThemes(List themes) {
        List filterThemes = new ArrayList<>();
        for (ThemeData data : (List<ThemeData>) themes) {
            // A theme is kept if any of the three installer checks accepts it; a theme none of
            // them recognises is dropped.
            if (CustomizeCenterApplication.getThemeInstaller().isInstalledTheme(data)
                    || CustomizeCenterApplication.getThemeInstaller().isPresetTheme(data)
                    || CustomizeCenterApplication.getThemeInstaller().isImportedTheme(data)) {
                filterThemes.add(data);
            }
        }
        return filterThemes;
    }

    @Override
    protected void saveThemeRecords(List themes) {
        // Move the first matching theme to the end of the list
        for (ThemeData data : (List<ThemeData>) themes) {
            // Only the first theme for which shouldShowLast is true is moved. Breaking right after
            // the remove and add ends the for-each before its iterator advances over the changed
            // list, which would otherwise throw ConcurrentModificationException.
            if (CustomizeCenterApplication.getThemeInstaller().shouldShowLast(data)) {
                themes.remove(data);
                themes.add(data);
                break;
            }
        }
        ArrayList<PackageVersionInfo> themeRecords = new ArrayList<>();
        for (ThemeData data : (List<ThemeData>) themes) {
            // Only updatable themes that are not trial themes produce a record, each with operate
            // set to 0. The list may be empty and is still passed to checkUpdates.
            if (ThemeApplyManager.getInstance(getActivity()).isUpdatable(data)) {
                if (!data.isTrialTheme()) {
                    PackageVersionInfo record = new PackageVersionInfo();
                    record.setPackageName(data.getPackageName());
                    record.setVersionCode(data.getVersion());
                    record.setOperate(0);
                    themeRecords.add(record);
                }
            }
        }
        CustomizeCenterApplication.getThemeManager().checkUpdates(themeRecords);
    }

    @Override
    protected Uri getContentUri() {
        return ThemeContentProvider.CONTENT_URI;
    }

    @Override
    protected String getMultiSelectionTitle() {
        return this.getString(R.string.multi_selection_theme_title);
    }

    @Override
    protected String getDeleteMessage(int count) {
        // The plural resource picks its form from count and format then inserts the number, e.g.
        // count 3 gives the plural form with 3 filled in.
        String message = this.getResources().getQuantityString(R.plurals.local_delete_theme, count);
        return String.format(message, count);
    }

    @Override
    protected void openSelectedTheme(int index, List themeDatas) {
        // index is a position in themeDatas and is also reported as the click position.
        openTheme(index, (ThemeData) themeDatas.get(index));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_all_btn) {
            showUpdateAllDialog();
        }
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        // After the base handling, the update-all bar is brought in line with mHasUpdates.
        updateUpdateAllBar();
    }


    private void applyGridSpacing() {
        int horizontalSpacing = this.getResources().getDimensionPixelSize(R.dimen.theme_item_spacing);
        getGridView().setHorizontalSpacing(horizontalSpacing);
    }

    private void updateUpdateAllBar() {
        ViewGroup rootView = (ViewGroup) mContentView;
        //noinspection ResourceType
        final LinearLayout updateAllLayout = (LinearLayout) mContentView.findViewById(R.id.update_all_layout);

        // Only two of the four cases act: add the bar when updates exist and it is absent, remove
        // it when none exist and it is present. Repeated calls therefore never add a second bar.
        if (mHasUpdates && updateAllLayout == null) {
            // inflate with attachToRoot true returns the root rather than the new layout, so the
            // bar is looked up again by id.
            getInflater().inflate(R.layout.common_update_all_layout, rootView, true);
            final LinearLayout updateAllLayout1 = (LinearLayout) mContentView.findViewById(R.id.update_all_layout);
            // Returning true consumes every touch on the bar layout, and performClick is called
            // for each event, down, move and up alike.
            updateAllLayout1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.performClick();
                    return true;
                }
            });
            updateAllLayout1.findViewById(R.id.update_all_btn).setOnClickListener(this);
            // Bottom padding equal to the bar height keeps the last grid row from lying under the
            // bar; it is set back to 0 when the bar is removed.
            getGridView().setPadding(getGridView().getPaddingLeft(), getGridView().getPaddingTop(),
                    getGridView().getPaddingRight(),
                    this.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height));
        } else if (!mHasUpdates && updateAllLayout != null) {
            rootView.removeView(updateAllLayout);
            getGridView().setPadding(getGridView().getPaddingLeft(), getGridView().getPaddingTop(),
                    getGridView().getPaddingRight(), 0);
        }
    }

    private void showUpdateAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The title depends on the connection: a mobile data connection gets the network warning
        // title, anything else the plain confirmation.
        if (NetworkUtils.isMobileConnected(this.getActivity())) {
            builder.setTitle(this.getString(R.string.confirm_update_network_title));
        } else {
            builder.setTitle(this.getString(R.string.confirm_update_themes));
        }

        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button only asks the app state manager to report theme updates; the
                // dialog's buttons dismiss it by default.
                CustomizeCenterApplication.getAppStateManager().reportThemeUpdates();
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.create();
        // Both buttons are recoloured after show, since the dialog's buttons are available only
        // once it has been shown.
        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(this.getResources().getColor(R.color.mz_button_positive_text_default));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(this.getResources().getColor(R.color.mz_button_positive_text_default));
    }

    private void openTheme(int index, ThemeData data) {
        // Trial themes open the online theme page and need a network; without one only the error
        // is shown. Other themes open the preview and report the click.
        if (data.isTrialTheme()) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                this.showNetworkError();
            } else {
                Intent intent = new Intent(this.getActivity(), OnlineThemeActivity.class);
                intent.putExtra(IntentKeys.ExtraKey.MODULE_NAME.getValue(),
                        IntentKeys.ExtraKey.WAY_PACKAGE_NAME.getValue());
                intent.putExtra("title", data.getName());
                intent.putExtra(IntentKeys.ExtraKey.PACKAGE_NAME.getValue(), data.getPackageName());
                intent.putExtra("event_path", this.getEventPath());
                this.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this.getActivity(), ThemePreviewActivity.class);
            intent.putExtra("package_name", data.getPackageName());
            this.startActivity(intent);
            this.reportThemeClick(index, data);
        }
    }

    private String getEventPath() {
        // The event path depends on the hosting activity: export theme inside ExportThemeActivity,
        // theme local otherwise.
        return getActivity() instanceof ExportThemeActivity
                ? CacheHelper.buildEventPath(this.tag, IntentKeys.EventPathType.EXPORT_THEME.getValue())
                : CacheHelper.buildEventPath(this.tag, IntentKeys.EventPathType.THEME_LOCAL.getValue());
    }

    private void reportThemeClick(int position, ThemeData data) {
        // The three known package names get fixed event names without extras; any other theme is
        // reported with its package name, position and event path.
        if (TextUtils.equals(data.getPackageName(), ThemePathConfig.systemThemeName)) {
            CustomizeCenterApplication.getCacheHelper().trackEvent("click_system_standard_theme",
                    this.tag, null, null);
        } else if (TextUtils.equals(data.getPackageName(), ThemePathConfig.officialTheme1Name)) {
            CustomizeCenterApplication.getCacheHelper().trackEvent("click_system_gentleman_theme",
                    this.tag, null, null);
        } else if (TextUtils.equals(data.getPackageName(), ThemePathConfig.officialTheme2Name)) {
            CustomizeCenterApplication.getCacheHelper().trackEvent("click_system_lady_theme",
                    this.tag, null, null);
        } else {
            Map<String, String> reportMap = new HashMap();
            reportMap.put("package_name", data.getPackageName());
            reportMap.put("position", String.valueOf(position));
            reportMap.put("event_path", this.getEventPath());
            CustomizeCenterApplication.getCacheHelper().trackEvent("start_native_theme_activity", this.tag, reportMap);
        }
    }
}
