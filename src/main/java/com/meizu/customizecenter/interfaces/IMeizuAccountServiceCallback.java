/*
 * Extends Android's IInterface, the base of binder interfaces, without adding any methods.
 */
package com.meizu.customizecenter.interfaces;

import android.os.IInterface;

public interface IMeizuAccountServiceCallback extends IInterface {
}
