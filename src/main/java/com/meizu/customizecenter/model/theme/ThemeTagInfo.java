package com.meizu.customizecenter.model.theme;

import com.meizu.customizecenter.model.font.FontIconInfo;

/**
 * The tag shown on a theme: the same hot flag, icon url and tag names as a font's tag.
 */
public class ThemeTagInfo extends FontIconInfo {

    private static final long serialVersionUID = 1L;

    public ThemeTagInfo(boolean hot, String url, String[] tags) {
        super(hot, url, tags);
    }
}
