/*
 * Callback through which the detail model delivers the loaded themes and the package names they
 * were loaded for.
 */
package com.meizu.customizecenter.modules.mixPage.presenter;

import com.meizu.customizecenter.common.theme.common.theme.ThemeData;

import java.util.List;

public interface IMixDetailPresenter {
    void showThemes(List<ThemeData> themes, String[] packages);
}
