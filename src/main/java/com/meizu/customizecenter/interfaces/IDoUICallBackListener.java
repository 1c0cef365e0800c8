/*
 * Three UI callbacks: a start signal, an update that carries enabled and animated flags with a
 * HomeUiState, and an end signal.
 */
package com.meizu.customizecenter.interfaces;

import com.meizu.customizecenter.model.home.HomeUiState;

public abstract interface IDoUICallBackListener {
    public abstract void onUiStart();
    public abstract void onUiUpdate(boolean enabled,
                                    boolean animated, HomeUiState uiState);
    public abstract void onUiEnd();
}
