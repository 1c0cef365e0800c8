/*
 * Marker interface that extends Android's binder base interface IInterface and declares no methods
 * of its own.
 */
package com.meizu.customizecenter.interfaces;

import android.os.IInterface;

public interface IMeizuAccountService extends IInterface {
}
