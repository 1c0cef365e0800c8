/*
 * Empty interface: it declares no methods, so implementing it adds no obligations.
 */
package com.meizu.customizecenter.interfaces;

public interface ISubmitCallbackListener {
}
