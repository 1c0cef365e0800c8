/*
 * Adds an int range, supportMinVC to supportMaxVC, to PageStats; both bounds have defaults and
 * setters but no getters here.
 */
package com.meizu.customizecenter.model.home;

import com.meizu.customizecenter.model.stats.PageStats;

public abstract class BaseHomeInfo extends PageStats{

    /**
     * The default upper bound of 999999999 still fits within an int.
     */
    private int supportMaxVC = 999999999;

    private int supportMinVC = 6000000;

    public void setSupportMaxVC(int supportMaxVC) {
        this.supportMaxVC = supportMaxVC;
    }

    public void setSupportMinVC(int supportMinVC) {
        this.supportMinVC = supportMinVC;
    }

}
