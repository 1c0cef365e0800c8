package com.synoria.intl.appcenter.domain.theme;

import android.content.Context;

/**
 * The store's festival theme, which dresses the home's bar while it runs. This build fetches no
 * festival theme, so none is ever active.
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public boolean isThemeActive(Context context) {
        return false;
    }
}
