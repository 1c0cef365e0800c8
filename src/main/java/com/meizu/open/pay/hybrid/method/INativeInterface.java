/*
 * Marker type for objects whose methods MethodInvoker calls by reflection.
 */
package com.meizu.open.pay.hybrid.method;

public interface INativeInterface {
}
