/*
 * Empty state class; IDoUICallBackListener.onUiUpdate passes an instance of it.
 */
package com.meizu.customizecenter.model.home;

public class HomeUiState {
}
