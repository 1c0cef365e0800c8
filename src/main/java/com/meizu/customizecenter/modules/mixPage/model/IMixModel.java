/*
 * Contract for loading the currently applied themes and exposing them as numbered slots.
 */
package com.meizu.customizecenter.modules.mixPage.model;

import android.util.SparseArray;

import com.meizu.customizecenter.common.theme.common.theme.ThemeData;

public interface IMixModel {
    void load();
    void cancelLoad();
    SparseArray<ThemeData> getThemeSlots();
}
