package com.meizu.customizecenter;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base for activities with action bar tabs. Subclasses supply the tab titles.
 */
public abstract class TabsActivity extends BaseFragmentActivity {
    private List<String> tabTitles;
    /**
     * Cleared by the screens that build their own pager and tabs in onCreate.
     */
    protected boolean useDefaultSetup = true;

    public TabsActivity() {
        super();
        this.tabTitles = new ArrayList<String>();
    }

    public abstract List<String> getTabTitles();

    public void addTabs(final ActionBar.TabListener tabListener) {
        // Tabs are set up only when there is more than one tab item. Otherwise the action bar is
        // left as it is.
        if (this.getTabTitles() == null || this.getTabTitles().size() <= 1) {
            return;
        }
        this.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Exactly two tabs get extra padding.
        if (this.getTabTitles().size() == 2) {
            final int dimensionPixelSize = this.getResources().getDimensionPixelSize(AppResources.dimen.sub_tab_scroller_2tabs_padding);
            this.actionBar.setActionBarTabPadding(dimensionPixelSize, dimensionPixelSize);
        }
        this.addTabs(this.actionBar, this.getTabTitles(), tabListener);
    }

    private void addTabs(final ActionBar actionBar, final List<String> tabTitles, final ActionBar.TabListener tabListener) {
        // Titles are kept so that setTabCount can rebuild a tab's text.
        this.tabTitles.addAll(tabTitles);
        final Iterator<String> iterator = tabTitles.iterator();
        while (iterator.hasNext()) {
            actionBar.addTab(actionBar.newTab().setText(iterator.next()).setTabListener(tabListener));
        }
    }

    /**
     * index is the tab index and count the count. Example: "Themes" with 5 gives "Themes 5", and
     * with 150 gives "Themes 99+". A bad index is caught and logged.
     */
    public void setTabCount(final int index, final int count) {
        try {
            if (this.actionBar != null) {
                final String title = this.tabTitles.get(index);
                final ActionBar.Tab tab = this.actionBar.getTabAt(index);
                final StringBuilder sb = new StringBuilder();
                sb.append(title).append(" ");
                String countText;
                // counts above 99 are shown as "99+"
                if (count > 99) {
                    countText = "99+";
                }
                else {
                    countText = String.valueOf(count);
                }
                tab.setText(sb.append(countText).toString());
            }
        }
        catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
