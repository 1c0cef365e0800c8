/*
 * Callbacks for applying a theme: a start signal, progress as now out of total, and failure with
 * an int reason.
 */
package com.meizu.customizecenter.interfaces;

public interface IApplyThemeListener {
    public void onApplyStarted();
    public void onApplyProgress(int now, int total);
    public void onApplyFailed(int reason);
}
