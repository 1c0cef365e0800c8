package com.meizu.customizecenter.util;

/**
 * Names shared by the screens, the server answers and the intents between them: block and
 * navigation types as the server sends them, intent extra names, event path parts, campaign task
 * types, and the states of an item. Each named value gives its text through getValue(); for the
 * extra names getKey() gives the same text, so a sender and a receiver may use either.
 */
public class IntentKeys {

    /** Block types of a home page ("type" of a block). */
    public enum BlockType {
        BANNER("banner"),
        NAVIGATION("navigation"),
        ADVERTISE_ROW1_COL1("advertise_row1_col1"),
        ADVERTISE_ROW1_COL2("advertise_row1_col2"),
        ADVERTISE_ROW1_COL3("advertise_row1_col3"),
        ADVERTISE_ROW2_COL2("advertise_row2_col2"),
        THEME_RANK("theme_rank"),
        PAP_RANK("pap_rank"),
        RING_RANK("ring_rank"),
        FONT_RANK("font_rank"),
        TITLE("title"),
        CONFIG_TITLE("config_title"),
        SPECIAL("special"),
        RECOMMEND_SPECIAL("recommend_special"),
        CAMPAIGN("campaign"),
        NONE("");

        private final String value;

        BlockType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getBlockType() {
            return value;
        }

        /**
         * The type with this value, ignoring case; NONE for any other value or null.
         */
        public static BlockType fromType(String type) {
            for (BlockType blockType : values()) {
                if (blockType != NONE && blockType.value.equalsIgnoreCase(type)) {
                    return blockType;
                }
            }
            return NONE;
        }
    }

    /** Kinds of block that stand for a group of blocks. */
    public enum BlockCategory {
        SPECIAL("special");

        private final String value;

        BlockCategory(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Tab types of a home page ("type" of a "nav" entry). */
    public enum NavType {
        FEED("feed"),
        SPECIAL("special"),
        CATEGORY("category");

        private final String value;

        NavType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The ranking and category lists of each module; the values are those of ModuleConstants.ModuleName. */
    public enum ModuleType {
        MODULE_NAME(ModuleConstants.ModuleName.MODULE_NAME),
        THEME_RANK(ModuleConstants.ModuleName.THEME_RANK),
        THEME_CATEGORY(ModuleConstants.ModuleName.THEME_CATEGORY),
        PAP_RANK(ModuleConstants.ModuleName.PAP_RANK),
        PAP_CATEGORY(ModuleConstants.ModuleName.PAP_CATEGORY),
        RINGTONE_RANK(ModuleConstants.ModuleName.RINGTONE_RANK),
        RINGTONE_CATEGORY(ModuleConstants.ModuleName.RINGTONE_CATEGORY),
        FONT_RANK(ModuleConstants.ModuleName.FONT_RANK),
        FONT_CATEGORY(ModuleConstants.ModuleName.FONT_CATEGORY);

        private final String value;

        ModuleType(ModuleConstants.ModuleName name) {
            this.value = name.getValue();
        }

        public String getValue() {
            return value;
        }
    }

    /** Product types of an item in a special. */
    public enum ProductType {
        FONT_COMBOS("font_combos");

        private final String value;

        ProductType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Extra names of the theme screens. */
    public enum ExtraKey {
        MODULE_NAME("module_name"),
        ID("id"),
        URL("url"),
        PACKAGE_NAME("package_name"),
        WAY_ID("way_id"),
        WAY_URL("way_url"),
        WAY_PACKAGE_NAME("way_package_name");

        private final String value;

        ExtraKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getKey() {
            return value;
        }
    }

    /** Extra names of the font screens. */
    public enum FontExtraKey {
        MODULE_NAME("module_name"),
        ID("id"),
        IDENTITY("identity"),
        URL("url"),
        ONLINE_FONT_DATA("online_font_data"),
        WAY_ID("way_id"),
        WAY_IDENTITY("way_identity"),
        WAY_URL("way_url");

        private final String value;

        FontExtraKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getKey() {
            return value;
        }
    }

    /** Last parts of an event path. */
    public enum EventPathType {
        THEME_LOCAL("theme_local"),
        EXPORT_THEME("export_theme"),
        THEME_HISTORY("theme_history"),
        THEME_COLLECT("theme_collect"),
        PAP_LOCAL("pap_local"),
        EXPORT_WALLPAPER("export_wallpaper"),
        SEARCH_TAB(ModuleConstants.SearchAction.SEARCH_TAB.getValue()),
        CATEGORY_LABEL("category_label"),
        COUPON_FROM_LABEL("coupon_from_label"),
        COUPON_FROM_NOTIFICATION(ModuleConstants.SearchAction.COUPON_FROM_NOTIFICATION.getValue());

        private final String value;

        EventPathType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getPath() {
            return value;
        }
    }

    /** Task types of a campaign; the campaign names the type of each of its tasks. */
    public enum CampaignType {
        DOWNLOAD_THEME("download_theme"),
        TRIAL_THEME("trial_theme"),
        EVALUATE_THEME("evaluate_theme"),
        PREVIEW_PAP("preview_pap"),
        DOWNLOAD_PAP("download_pap"),
        SETTING_PAP("setting_pap"),
        TRIAL_FONT("trial_font"),
        BUY_FONT("buy_font"),
        SHARE_FONT("share_font"),
        EVALUATE_FONT("evaluate_font");

        private final String value;

        CampaignType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getType() {
            return value;
        }
    }

    /** An online item against the installed copy. */
    public enum ThemeStatus {
        NONE, DOWNLOAD, UPDATE, OLD_VERSION, PAID, UN_SEARCH
    }

    /** What the download button of a detail screen offers. */
    public enum ThemeState {
        WAIT, DOWNLOAD, TRIAL, TRIAL_NOW, PAY, OPEN
    }
}
