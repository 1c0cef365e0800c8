/*
 * Callback through which the mix model delivers the applied theme set and the theme chosen for
 * each of the six slots.
 */
package com.meizu.customizecenter.modules.mixPage.presenter;

import android.util.SparseArray;

import com.meizu.customizecenter.common.theme.common.theme.ApplyThemesInfo;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;

public interface IMixPresenter {
    void showThemes(ApplyThemesInfo themeSet, SparseArray<ThemeData> slotThemes);
}
