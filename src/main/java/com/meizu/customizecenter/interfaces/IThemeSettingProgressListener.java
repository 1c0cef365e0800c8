/*
 * Progress callback that passes max first and progress second, the reverse of
 * IApplyThemeListener's now-then-total order.
 */
package com.meizu.customizecenter.interfaces;

public interface IThemeSettingProgressListener {
    public abstract void onThemeSettingProgress(int max, int progress);
}
