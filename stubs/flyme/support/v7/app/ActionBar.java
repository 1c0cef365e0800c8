// Stand-in for the maker's ActionBar (flyme.support.v7.app), over support-v7's ActionBar.
package flyme.support.v7.app;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.SpinnerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps the action bar that support-v7 builds for an activity and hands every call on to it. Tabs
 * are wrapped too, so tab listeners and {@link #getTabAt(int)} see this class's {@link Tab}.
 * The maker's extra calls that the support bar has no counterpart for are documented where they
 * are declared.
 */
public class ActionBar extends android.support.v7.app.ActionBar {

    private final android.support.v7.app.ActionBar mBar;
    private final Map<android.support.v7.app.ActionBar.Tab, Tab> mTabs = new HashMap<>();

    public ActionBar(android.support.v7.app.ActionBar bar) {
        mBar = bar;
    }

    /**
     * Returns a wrapper for bar, reusing previous when it wraps the same bar. Null for a null bar.
     */
    static ActionBar wrap(android.support.v7.app.ActionBar bar, ActionBar previous) {
        if (bar == null) {
            return null;
        }
        if (bar instanceof ActionBar) {
            return (ActionBar) bar;
        }
        if (previous != null && previous.mBar == bar) {
            return previous;
        }
        return new ActionBar(bar);
    }

    private Tab wrapTab(android.support.v7.app.ActionBar.Tab tab) {
        if (tab == null) {
            return null;
        }
        if (tab instanceof Tab) {
            return (Tab) tab;
        }
        Tab wrapper = mTabs.get(tab);
        if (wrapper == null) {
            wrapper = new Tab(tab);
            mTabs.put(tab, wrapper);
        }
        return wrapper;
    }

    private static android.support.v7.app.ActionBar.Tab unwrapTab(android.support.v7.app.ActionBar.Tab tab) {
        return tab instanceof Tab ? ((Tab) tab).mTab : tab;
    }

    // ----- the maker's own calls -----

    /**
     * Hides the bar; duration is the maker's animation length, which the support bar does not
     * take, so the bar hides the way {@link #hide()} does.
     */
    public void hide(int duration) {
        mBar.hide();
    }

    /**
     * Shows the bar; duration is the maker's animation length, which the support bar does not
     * take, so the bar shows the way {@link #show()} does.
     */
    public void show(int duration) {
        mBar.show();
    }

    /**
     * The maker's bar moves its tab indicator with the pager. The support tab bar has no moving
     * indicator: its selection follows {@link #selectTab}, which the callers call when a page is
     * selected. Nothing to do here.
     */
    public void setTabScrolled(int position, float positionOffset, int scrollState) {
    }

    /**
     * The maker's bar pads its tabs by these amounts. The support tab bar sizes its tabs itself,
     * so nothing changes.
     */
    public void setActionBarTabPadding(int start, int end) {
    }

    /**
     * The maker's bar has a split bar at the bottom that can fit the system windows. The support
     * bar has no split bar, so nothing changes.
     */
    public void setSplitBarFitSystemWindows(boolean fit) {
    }

    /**
     * The maker's bar shows tabs only when this is on. The support bar shows its tabs whenever the
     * navigation mode is {@link #NAVIGATION_MODE_TABS}, which every caller sets as well.
     */
    public void setDisplayShowTabEnabled(boolean enabled) {
    }

    // ----- tabs -----

    @Override
    public Tab newTab() {
        return wrapTab(mBar.newTab());
    }

    @Override
    public void addTab(android.support.v7.app.ActionBar.Tab tab) {
        mBar.addTab(unwrapTab(tab));
    }

    @Override
    public void addTab(android.support.v7.app.ActionBar.Tab tab, boolean setSelected) {
        mBar.addTab(unwrapTab(tab), setSelected);
    }

    @Override
    public void addTab(android.support.v7.app.ActionBar.Tab tab, int position) {
        mBar.addTab(unwrapTab(tab), position);
    }

    @Override
    public void addTab(android.support.v7.app.ActionBar.Tab tab, int position, boolean setSelected) {
        mBar.addTab(unwrapTab(tab), position, setSelected);
    }

    @Override
    public void removeTab(android.support.v7.app.ActionBar.Tab tab) {
        mTabs.remove(unwrapTab(tab));
        mBar.removeTab(unwrapTab(tab));
    }

    @Override
    public void removeTabAt(int position) {
        mTabs.remove(mBar.getTabAt(position));
        mBar.removeTabAt(position);
    }

    @Override
    public void removeAllTabs() {
        mTabs.clear();
        mBar.removeAllTabs();
    }

    @Override
    public void selectTab(android.support.v7.app.ActionBar.Tab tab) {
        mBar.selectTab(unwrapTab(tab));
    }

    @Override
    public Tab getSelectedTab() {
        return wrapTab(mBar.getSelectedTab());
    }

    @Override
    public Tab getTabAt(int index) {
        return wrapTab(mBar.getTabAt(index));
    }

    @Override
    public int getTabCount() {
        return mBar.getTabCount();
    }

    // ----- everything else is the support bar's -----

    @Override
    public void setCustomView(View view) {
        mBar.setCustomView(view);
    }

    @Override
    public void setCustomView(View view, android.support.v7.app.ActionBar.LayoutParams layoutParams) {
        mBar.setCustomView(view, layoutParams);
    }

    @Override
    public void setCustomView(int resId) {
        mBar.setCustomView(resId);
    }

    @Override
    public void setIcon(int resId) {
        mBar.setIcon(resId);
    }

    @Override
    public void setIcon(Drawable icon) {
        mBar.setIcon(icon);
    }

    @Override
    public void setLogo(int resId) {
        mBar.setLogo(resId);
    }

    @Override
    public void setLogo(Drawable logo) {
        mBar.setLogo(logo);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setListNavigationCallbacks(SpinnerAdapter adapter, OnNavigationListener callback) {
        mBar.setListNavigationCallbacks(adapter, callback);
    }

    @Override
    public void setSelectedNavigationItem(int position) {
        mBar.setSelectedNavigationItem(position);
    }

    @Override
    public int getSelectedNavigationIndex() {
        return mBar.getSelectedNavigationIndex();
    }

    @Override
    public int getNavigationItemCount() {
        return mBar.getNavigationItemCount();
    }

    @Override
    public void setTitle(CharSequence title) {
        mBar.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        mBar.setTitle(resId);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        mBar.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        mBar.setSubtitle(resId);
    }

    @Override
    public void setDisplayOptions(int options) {
        mBar.setDisplayOptions(options);
    }

    @Override
    public void setDisplayOptions(int options, int mask) {
        mBar.setDisplayOptions(options, mask);
    }

    @Override
    public void setDisplayUseLogoEnabled(boolean useLogo) {
        mBar.setDisplayUseLogoEnabled(useLogo);
    }

    @Override
    public void setDisplayShowHomeEnabled(boolean showHome) {
        mBar.setDisplayShowHomeEnabled(showHome);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean showTitle) {
        mBar.setDisplayShowTitleEnabled(showTitle);
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean showCustom) {
        mBar.setDisplayShowCustomEnabled(showCustom);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        mBar.setBackgroundDrawable(d);
    }

    @Override
    public void setStackedBackgroundDrawable(Drawable d) {
        mBar.setStackedBackgroundDrawable(d);
    }

    @Override
    public View getCustomView() {
        return mBar.getCustomView();
    }

    @Override
    public CharSequence getTitle() {
        return mBar.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return mBar.getSubtitle();
    }

    @Override
    public int getNavigationMode() {
        return mBar.getNavigationMode();
    }

    @Override
    public void setNavigationMode(int mode) {
        mBar.setNavigationMode(mode);
    }

    @Override
    public int getDisplayOptions() {
        return mBar.getDisplayOptions();
    }

    @Override
    public int getHeight() {
        return mBar.getHeight();
    }

    @Override
    public android.content.Context getThemedContext() {
        return mBar.getThemedContext();
    }

    @Override
    public void show() {
        mBar.show();
    }

    @Override
    public void hide() {
        mBar.hide();
    }

    @Override
    public boolean isShowing() {
        return mBar.isShowing();
    }

    @Override
    public void addOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
        mBar.addOnMenuVisibilityListener(listener);
    }

    @Override
    public void removeOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
        mBar.removeOnMenuVisibilityListener(listener);
    }

    @Override
    public void setHomeButtonEnabled(boolean enabled) {
        mBar.setHomeButtonEnabled(enabled);
    }

    @Override
    public void setHomeAsUpIndicator(Drawable indicator) {
        mBar.setHomeAsUpIndicator(indicator);
    }

    @Override
    public void setHomeAsUpIndicator(int resId) {
        mBar.setHomeAsUpIndicator(resId);
    }

    @Override
    public void setElevation(float elevation) {
        mBar.setElevation(elevation);
    }

    /**
     * Listener of the maker's tabs; it is handed this class's {@link Tab}.
     */
    public interface TabListener {
        void onTabSelected(Tab tab, FragmentTransaction ft);

        void onTabUnselected(Tab tab, FragmentTransaction ft);

        void onTabReselected(Tab tab, FragmentTransaction ft);
    }

    /**
     * A tab of the maker's bar over a support-v7 tab.
     */
    public static class Tab extends android.support.v7.app.ActionBar.Tab {

        final android.support.v7.app.ActionBar.Tab mTab;

        Tab(android.support.v7.app.ActionBar.Tab tab) {
            mTab = tab;
        }

        /**
         * Sets a listener that is told about this tab's selection with this wrapper.
         */
        public Tab setTabListener(final TabListener listener) {
            if (listener == null) {
                mTab.setTabListener(null);
                return this;
            }
            mTab.setTabListener(new android.support.v7.app.ActionBar.TabListener() {
                @Override
                public void onTabSelected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {
                    listener.onTabSelected(Tab.this, ft);
                }

                @Override
                public void onTabUnselected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {
                    listener.onTabUnselected(Tab.this, ft);
                }

                @Override
                public void onTabReselected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {
                    listener.onTabReselected(Tab.this, ft);
                }
            });
            return this;
        }

        @Override
        public Tab setTabListener(android.support.v7.app.ActionBar.TabListener listener) {
            mTab.setTabListener(listener);
            return this;
        }

        @Override
        public int getPosition() {
            return mTab.getPosition();
        }

        @Override
        public Drawable getIcon() {
            return mTab.getIcon();
        }

        @Override
        public CharSequence getText() {
            return mTab.getText();
        }

        @Override
        public Tab setIcon(Drawable icon) {
            mTab.setIcon(icon);
            return this;
        }

        @Override
        public Tab setIcon(int resId) {
            mTab.setIcon(resId);
            return this;
        }

        @Override
        public Tab setText(CharSequence text) {
            mTab.setText(text);
            return this;
        }

        @Override
        public Tab setText(int resId) {
            mTab.setText(resId);
            return this;
        }

        @Override
        public Tab setCustomView(View view) {
            mTab.setCustomView(view);
            return this;
        }

        @Override
        public Tab setCustomView(int layoutResId) {
            mTab.setCustomView(layoutResId);
            return this;
        }

        @Override
        public View getCustomView() {
            return mTab.getCustomView();
        }

        @Override
        public Tab setTag(Object obj) {
            mTab.setTag(obj);
            return this;
        }

        @Override
        public Object getTag() {
            return mTab.getTag();
        }

        @Override
        public void select() {
            mTab.select();
        }

        @Override
        public Tab setContentDescription(int resId) {
            mTab.setContentDescription(resId);
            return this;
        }

        @Override
        public Tab setContentDescription(CharSequence contentDesc) {
            mTab.setContentDescription(contentDesc);
            return this;
        }

        @Override
        public CharSequence getContentDescription() {
            return mTab.getContentDescription();
        }
    }
}
