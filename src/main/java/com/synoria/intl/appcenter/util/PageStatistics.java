package com.synoria.intl.appcenter.util;

import com.meizu.statsapp.v3.UsageStatsProxy3;
import com.synoria.intl.appcenter.usagestats.DataReportService;

/**
 * The time a page of the store is shown: a page that goes to the background stops its page
 * statistics.
 */
public class PageStatistics {
    private static final PageStatistics INSTANCE = new PageStatistics();

    public static PageStatistics getInstance() {
        return INSTANCE;
    }

    public void onPause() {
        UsageStatsProxy3 stats = UsageStatsProxy3.getInstance();
        String page = DataReportService.getCurrentPage();
        if (stats != null && page != null && !page.isEmpty()) {
            stats.onPageStop(page);
        }
    }
}
