/*
 * Produces a FilePlugin for a given plugin; handed to PluginUpdateTask.create.
 */
package com.meizu.dynamic;

public interface Updater {
    FilePlugin update(Plugin plugin);
}
