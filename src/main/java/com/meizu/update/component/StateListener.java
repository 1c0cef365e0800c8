/*
 * Callback for a plugin status value and per-plugin flag additions or removals.
 */
package com.meizu.update.component;

public interface StateListener {
	public void onStateChanged(int pluginStatus);
	public void onStateFlagChanged(int pluginId, boolean added);
}
