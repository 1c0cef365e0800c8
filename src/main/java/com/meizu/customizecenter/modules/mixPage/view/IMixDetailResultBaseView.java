/*
 * Declares a callback through which a mix detail view receives a list of themes together with a
 * string array.
 */
package com.meizu.customizecenter.modules.mixPage.view;

import com.meizu.customizecenter.common.theme.common.theme.ThemeData;

import java.util.List;

public interface IMixDetailResultBaseView {
    void showThemes(List<ThemeData> result,String[] mix);
}
