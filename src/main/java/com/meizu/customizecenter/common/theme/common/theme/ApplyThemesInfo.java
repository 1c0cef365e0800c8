/*
 * Records which themes are currently applied: an optional base theme for the whole device plus a
 * map from item type to the theme applied for that type. setItemThemes keeps that map and a
 * derived list of distinct themes in step, so both should be changed through it rather than
 * through the live collections the getters return. usesOnlineTheme, hasThemes and toPackageSummary
 * only read this state. copy builds a new instance through the same constructor path, so its
 * distinct-theme list is rebuilt.
 */
package com.meizu.customizecenter.common.theme.common.theme;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 已应用所有主题元数据（整体、混合）
 */
public class ApplyThemesInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 全局主题 */
    private ThemeData baseTheme;
    /** 混合主题 */
    private Map<String, ThemeData> itemThemes = new HashMap<String, ThemeData>();
    /** 不重复混合主题 */
    private List<ThemeData> mixedThemes = new ArrayList<ThemeData>();
    /** 名称 */
    private String name;
    /** 时间戳 */
    private long timestamp = 0;
    /** 是否已更新 */
    private boolean updated = false;

    /** 构造函数 */
    public ApplyThemesInfo() {
    }

    /**
     * 构造函数
     * @param baseTheme 全局主题，可为空
     * @param applyThemes 混合主题，可为空
     */
    public ApplyThemesInfo(ThemeData baseTheme, Map<String, ThemeData> applyThemes) {
        this.baseTheme = baseTheme;

        // A null map leaves both collections empty; a non-null one goes through setItemThemes so
        // the distinct-theme list is built as well.
        if (applyThemes != null) {
            setItemThemes(applyThemes);
        }
    }

    /** 构造函数：
     * @param name 名称
     * @param baseTheme 全局主题，可为空
     * @param applyThemes 混合主题，可为空
     */
    public ApplyThemesInfo(String name, ThemeData baseTheme, Map<String, ThemeData> applyThemes) {
        this(baseTheme, applyThemes);
        setName(name);
    }

    public ThemeData getBaseTheme() {
        return baseTheme;
    }

    public void setBaseTheme(ThemeData baseTheme) {
        this.baseTheme = baseTheme;
    }

    /**
     * @return 不重复混合主题
     */
    public List<ThemeData> getMixedThemes() {
        return mixedThemes;
    }

    /**
     * @return 混合主题
     */
    public Map<String, ThemeData> getItemThemes() {
        return itemThemes;
    }

    public void setItemThemes(Map<String, ThemeData> applyThemes) {
        // The input is copied before the clears below, so passing this instance's own itemThemes
        // map keeps its entries instead of emptying them.
        Map<String, ThemeData> themeDataMap = null;

        if (applyThemes != null) {
            themeDataMap = new HashMap<String, ThemeData>();
            themeDataMap.putAll(applyThemes);
        }

        mixedThemes.clear();
        itemThemes.clear();

        if (applyThemes != null) {
            itemThemes.putAll(themeDataMap);
            Set<String> types = itemThemes.keySet();

            // Groups types by theme. A theme seen for the first time has its applyItems reset to
            // just this type and joins mixedThemes; a later type mapped to an equal theme (by
            // equals) is appended to that entry. For {icons: A, font: A, clock: B}, mixedThemes
            // ends as A with icons and font plus B with clock, in HashMap iteration order. The
            // ThemeData objects passed in are changed in place.
            for (String type : types) {
                ThemeData themeData = itemThemes.get(type);
                int index = mixedThemes.indexOf(themeData);

                if (-1 != index) {
                    mixedThemes.get(index).getApplyItems().add(type);
                } else {
                    themeData.getApplyItems().clear();
                    themeData.getApplyItems().add(type);
                    mixedThemes.add(themeData);
                }
            }
        }
    }

    /**
     * @return 当前主题方案名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置当前主题方案名称
     * @param name 当前主题方案名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 是否应用了当前在线主题
     * @return true -- 当前应用的主题是在线主题; false -- 当前应用的主题不是在线主题
     */
    public boolean usesOnlineTheme() {
        boolean onlineTheme = false;

        // 全局是否使用在线主题
        if (baseTheme != null) {
            // A theme counts as online when its path begins with the trial themes directory.
            onlineTheme = baseTheme.getPath().startsWith(ThemePathConfig.trialThemesDir);
        } else {
            // Without a base theme of its own, the base theme of the installer's normal theme is
            // checked instead.
            ApplyThemesInfo mixed =
                    CustomizeCenterApplication.getThemeInstaller().getNormalTheme();
            ThemeData baseTheme = mixed.getBaseTheme();
            if (baseTheme != null) {
                onlineTheme = baseTheme.getPath().startsWith(ThemePathConfig.trialThemesDir);
            }
        }

        // 混合主题内是否有在线主题
        if (!onlineTheme) {
            // Any item theme under the trial directory also makes the result true, and the loop
            // stops at the first one.
            for (ThemeData themeData : itemThemes.values()) {
                if (themeData.getPath().startsWith(ThemePathConfig.trialThemesDir)) {
                    onlineTheme = true;
                    break;
                }
            }
        }

        return onlineTheme;
    }

    /**
     * @return 是否已更新
     */
    public boolean isUpdated() {
        return updated;
    }

    /**
     * @param updated 是否已更新
     */
    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * @return 副本
     */
    public ApplyThemesInfo copy() {
        // Name, base theme, item mapping and updated flag carry over; the ThemeData objects
        // themselves are shared with the copy.
        ApplyThemesInfo applyThemesInfo = new ApplyThemesInfo(name, baseTheme, itemThemes);
        applyThemesInfo.setUpdated(updated);
        return applyThemesInfo;
    }

    /**
     * 应用的方案是否有主题
     * @return true -- 有；false -- 没有
     */
    public boolean hasThemes() {
        boolean hasThemes = false;
        if ((this.baseTheme != null) || (itemThemes.size() >= 1)) {
            hasThemes = true;
        }
        return hasThemes;
    }

    @Override
    public String toString() {
        return "ApplyThemesInfo [ baseTheme == " + baseTheme + ",\n mixedItemThemeMap == "
                + itemThemes + ",\n mixedThemes == " + mixedThemes + ",\n name == " + name + "]";
    }

    /**
     * Builds one string such as baseTheme:a.b;icons:c.d; with the base theme first, then each
     * non-null item theme in map iteration order. An instance with no themes gives an empty
     * string.
     */
    public String toPackageSummary() {
        StringBuilder pkgs = new StringBuilder();
        if (baseTheme != null) {
            pkgs.append("baseTheme");
            pkgs.append(':');
            pkgs.append(baseTheme.getPackageName());
            pkgs.append(';');
        }
        Set<String> types = itemThemes.keySet();
        for (String type : types) {
            ThemeData themeData = itemThemes.get(type);
            if (themeData != null) {
                pkgs.append(type);
                pkgs.append(':');
                pkgs.append(themeData.getPackageName());
                pkgs.append(';');
            }
        }
        return pkgs.toString();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
