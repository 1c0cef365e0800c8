/*
 * Callback receiving a progress value for the entity identified by entityId.
 */
package com.meizu.interfaces;

public interface IThemeSettingProgressListener {
    public void onProgressUpdate(int entityId, int progress);
}
