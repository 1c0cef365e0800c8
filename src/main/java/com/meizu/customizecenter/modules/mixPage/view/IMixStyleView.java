/*
 * Contract for the theme-mixing screen. It receives the applied theme set with one theme per slot,
 * reports a license failure, re-enables the apply button and supplies a page name.
 */
package com.meizu.customizecenter.modules.mixPage.view;

import android.util.SparseArray;

import com.meizu.customizecenter.common.theme.common.theme.ApplyThemesInfo;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;

public interface IMixStyleView {
    void showThemeData(ApplyThemesInfo themesInfo, SparseArray<ThemeData> list);
    void showLicenseError();
    void enableApplyButton();
    String getTitleName();
}
