/*
 * Holds the settings of one theme packing run: the Flyme version, resource folder, output path,
 * name, identifier, version code and resource sets. Nothing in this class assigns identifier or
 * versionCode, so they read as null and 0.
 */
package com.meizu.model;

import com.meizu.theme.ThemeConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * What to pack: the resource folder, where to write the package, its name and format version.
 * The resource list starts with one entry, which the makers read.
 */
public class ThemeConfig {
    private ThemeConstants.FlymeVersion flymeVersion;
    private String resourcePath;
    private String outputPath;
    private String themeName;
    private String identifier;
    private int versionCode;
    /**
     * getResources returns this list itself, not a copy, so callers share it and can change it.
     */
    private List<ThemeResource> resources = new ArrayList<ThemeResource>();

    public ThemeConfig() {
        // Adding one empty entry here lets readers take the first resource without checking for an
        // empty list.
        resources.add(new ThemeResource());
    }

    public ThemeConstants.FlymeVersion getFlymeVersion() {
        return flymeVersion;
    }

    public void setFlymeVersion(ThemeConstants.FlymeVersion flymeVersion) {
        this.flymeVersion = flymeVersion;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public List<ThemeResource> getResources() {
        return resources;
    }
}
