/*
 * Empty marker interface implemented by ViewJsApi, which adds no methods to that class.
 */
package com.synoria.intl.appcenter.core.js.base;

public interface ViewJsInterface {
}
