// Stand-in for the in-house theme-plugin library's PluginBase (com.synoria.intl.themplugin.base): the common base of plugin components.
package com.synoria.intl.themplugin.base;

/**
 * Base class of the components a plugin is built from; it adds nothing its subclasses use.
 */
public class PluginBase {
}
