/*
 * Contract for loading themes for a set of packages, with cancellation.
 */
package com.meizu.customizecenter.modules.mixPage.model;

public interface IMixDetailModel {
    void loadThemes(String[] packages, boolean forceReload);
    void cancelLoad();
}
