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
        this.actionBar.setNavigationMode(2);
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
     * n is the tab index and n2 the count. Example: "Themes" with 5 gives "Themes 5", and with 150
     * gives "Themes 99+". A bad index is caught and logged.
     */
    public void setTabCount(final int n, final int n2) {
        try {
            if (this.actionBar != null) {
                final String s = this.tabTitles.get(n);
                final ActionBar.Tab tabAt = this.actionBar.getTabAt(n);
                final StringBuilder sb = new StringBuilder();
                sb.append(s).append(" ");
                String string;
                // counts above 99 are shown as "99+"
                if (n2 > 99) {
                    string = "99+";
                }
                else {
                    string = String.valueOf(n2);
                }
                tabAt.setText(sb.append(string).toString());
            }
        }
        catch (IndexOutOfBoundsException obj) {
            obj.printStackTrace();
        }
    }
}
