/*
 * Shows a grid of themes for one category chosen by the launching intent and lets the user pick
 * one to hand back to the caller. createView registers a content observer and reads the category
 * index. loadData maps that index to a package-name set for the presenter, and the presenter's
 * showThemes callback refills the list that the adapter was given. An item click marks the theme
 * in the adapter and sets it as the activity result. The observer is unregistered in
 * onDestroyView, and loading is cancelled in onDestroy.
 */
package com.meizu.customizecenter.modules.mixPage.view;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.adapter.ThemeListAdapter;
import com.meizu.customizecenter.common.dao.ThemeContentProvider;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.fragment.BaseFragment;
import com.meizu.customizecenter.modules.mixPage.presenter.MixDetailPresenter;
import com.meizu.customizecenter.widget.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

public class MixDetailFragment extends BaseFragment
        implements AdapterView.OnItemClickListener,IMixDetailResultBaseView{
    /**
     * Category index read from the intent extra current_select_model, defaulting to 0 when the
     * extra is absent; both loadData and getThemeType switch on it.
     */
    protected int currentModel;
    private GridViewWithHeaderAndFooter gridView;
    /**
     * Backing list handed to the adapter in initGridView; showThemes clears and refills this same
     * object instead of assigning a new list.
     */
    private List<ThemeData> themes = new ArrayList<>();
    private ThemeListAdapter adapter;
    private MixDetailPresenter presenter = new MixDetailPresenter(this);
    private ThemeContentObserver contentObserver;
    private ThemeData selectedTheme;
    /**
     * Package names from the last showThemes call, reused by the observer to reload the same set;
     * null until the first result arrives.
     */
    private String[] packageNames;

    @Override
    protected View createView() {
        View view = inflater.inflate(AppResources.layout.grid_view_linear_layout, null);
        view.setFitsSystemWindows(true);
        contentObserver = new ThemeContentObserver(new Handler());
        // Registered with notifyForDescendants true so changes under the provider URI reach the
        // observer; the matching unregister is in onDestroyView.
        getActivity().getContentResolver().registerContentObserver(ThemeContentProvider.CONTENT_URI, true, contentObserver);
        currentModel = getActivity().getIntent().getIntExtra("current_select_model", 0);
        initGridView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }

    private class ThemeContentObserver extends ContentObserver {

        public ThemeContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Only an exact match of the provider URI triggers a reload, so notifications carrying
            // a descendant URI are ignored here.
            if (ThemeContentProvider.CONTENT_URI.equals(uri)) {
                // If a change arrives before any showThemes call, fall back to the same package
                // set that loadData uses for index 0.
                if (packageNames == null) {
                    packageNames = new String[]{"com.android.systemui", "vlifelockscreen",
                            "zklockscreen"};
                }
                presenter.loadThemes(packageNames, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.cancelLoad();
        ImageLoader.getInstance().getMemoryCache().clear();
    }

    private void initGridView(View view) {
        // The theme passed by the caller under current_select_theme becomes the adapter's initial
        // selection, and is null when that extra is missing.
        adapter = new ThemeListAdapter(themes, (ThemeData) getActivity().getIntent().getSerializableExtra("current_select_theme"));
        gridView = (GridViewWithHeaderAndFooter) view.findViewById(AppResources.id.grid_view);
        gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(AppResources.dimen.theme_item_spacing));
        // A transparent selector hides the grid's default press highlight.
        gridView.setSelector(getResources().getDrawable(AppResources.drawable.transparent, null));

        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void setupActionBar() {
        ((MixDetailActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((MixDetailActivity) getActivity()).getSupportActionBar().setTitle(title);
    }

    @Override
    protected void loadData(boolean needPaging) {
        String[] packageName;
        // Example: current_select_model 3 loads only com.android.mms, and an index outside 0 to 5
        // sends an empty array to the presenter.
        switch (currentModel) {
            case 0:
                packageName = new String[]{"com.android.systemui", "vlifelockscreen",
                        "zklockscreen"};
                break;
            case 1:
                packageName = new String[]{"wallpaper"};
                break;
            case 2:
                packageName = new String[]{"icons"};
                break;
            case 3:
                packageName = new String[]{"com.android.mms"};
                break;
            case 4:
                packageName = new String[]{"com.android.dialer"};
                break;
            case 5:
                packageName = new String[]{"com.meizu.flyme.weather", "com.meizu.media.music",
                        "com.meizu.media.reader", "com.meizu.notepaper", "com.android.calendar"};
                break;
            default:
                packageName = new String[]{};
                break;
        }
        presenter.loadThemes(packageName, false);
    }

    @Override
    public void showThemes(List<ThemeData> result,String[] packageName) {
        // Stored so that a later content change reloads exactly the set this result came from.
        this.packageNames = packageName;
        // The type is set before the data changes so that the notify call below redraws with it.
        adapter.setThemeType(getThemeType());
        themes.clear();
        themes.addAll(result);
        adapter.notifyDataSetChanged();
    }

    private String getThemeType() {
        String type;
        // Follows the same index order as loadData, but the default here is the homepage category
        // while loadData's default is an empty package list.
        switch (currentModel) {
            case 0:
                type = ThemePathConfig.categoryLockscreen;
                break;
            case 1:
                type = "wallpaper";
                break;
            case 2:
                type = ThemePathConfig.categoryIcons;
                break;
            case 3:
                type = ThemePathConfig.categoryMms;
                break;
            case 4:
                type = ThemePathConfig.categoryCall;
                break;
            case 5:
                type = ThemePathConfig.categoryWidget;
                break;
            default:
                type = ThemePathConfig.categoryHomepage;
                break;
        }
        return type;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // The chosen theme goes into the result under the same key that initGridView reads from
        // the launching intent. setResult only records it, and the activity stays open until it
        // finishes some other way.
        selectedTheme = themes.get(position);
        adapter.setSelectedTheme(selectedTheme);
        data.putExtra("current_select_theme", selectedTheme);
        getActivity().setResult(Activity.RESULT_OK, data);
    }
}
