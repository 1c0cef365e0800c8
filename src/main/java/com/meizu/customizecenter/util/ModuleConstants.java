package com.meizu.customizecenter.util;

/**
 * Names of the modules and their lists, as intent extras and URIs carry them, and the search
 * actions recorded in event paths. The ranking names equal the block types of the server
 * (IntentKeys.BlockType), so a list opened from a home block and one opened from a category
 * resolve alike.
 */
public class ModuleConstants {

    /** The four modules; MODULE_NAME is the URI parameter that names one. */
    public enum ModuleType {
        MODULE_NAME("module_name"),
        THEME_MODULE("themes"),
        PAP_MODULE("wallpapers"),
        RINGTONE_MODULE("ringtones"),
        FONT_MODULE("fonts"),
        NONE("");

        private final String value;

        ModuleType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** The module with this value; NONE for any other value (MODULE_NAME names no module). */
        public static ModuleType fromValue(String value) {
            for (ModuleType type : values()) {
                if (type != NONE && type != MODULE_NAME && type.value.equals(value)) {
                    return type;
                }
            }
            return NONE;
        }
    }

    /** The lists of the modules; MODULE_NAME is the extra or URI parameter that names one. */
    public enum ModuleName {
        MODULE_NAME("module_name"),
        THEME_RANK("theme_rank"),
        PAP_RANK("pap_rank"),
        RINGTONE_RANK("ring_rank"),
        FONT_RANK("font_rank"),
        THEME_CATEGORY("theme_category"),
        PAP_CATEGORY("pap_category"),
        RINGTONE_CATEGORY("ring_category"),
        FONT_CATEGORY("font_category"),
        THEME_SPECIAL("theme_special"),
        PAP_SPECIAL("pap_special"),
        RINGTONE_SPECIAL("ring_special"),
        FONT_SPECIAL("font_special"),
        THEME_SPECIAL_LIST("theme_special_list"),
        PAP_SPECIAL_LIST("pap_special_list"),
        RINGTONE_SPECIAL_LIST("ring_special_list"),
        FONT_SPECIAL_LIST("font_special_list"),
        RECOMMEND_SPECIAL_THEMES("recommend_special_themes"),
        RECOMMEND_SPECIAL_WALLPAPERS("recommend_special_wallpapers"),
        RECOMMEND_SPECIAL_RING_TONES("recommend_special_ringtones"),
        RECOMMEND_SPECIAL_FONTS("recommend_special_fonts"),
        NONE("");

        private final String value;

        ModuleName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** The list with this value; NONE for any other value (MODULE_NAME names no list). */
        public static ModuleName fromValue(String value) {
            for (ModuleName name : values()) {
                if (name != NONE && name != MODULE_NAME && name.value.equals(value)) {
                    return name;
                }
            }
            return NONE;
        }
    }

    /** The four rankings, by the block type of their home block. */
    public enum RankType {
        THEME_RANK(IntentKeys.BlockType.THEME_RANK),
        PAP_RANK(IntentKeys.BlockType.PAP_RANK),
        RING_RANK(IntentKeys.BlockType.RING_RANK),
        FONT_RANK(IntentKeys.BlockType.FONT_RANK);

        private final String value;

        RankType(IntentKeys.BlockType type) {
            this.value = type.getValue();
        }

        public String getValue() {
            return value;
        }
    }

    /** How a search or a list was reached, as its event path records it. */
    public enum SearchAction {
        SEARCH_WORD("search_word"),
        SEARCH_HISTORY("search_history"),
        SEARCH_TAB("search_tab"),
        SEARCH_RECOMMEND("search_recommend"),
        CATEGORY("category"),
        CLICK_ACTIONBAR_SEARCH_BTN("click_actionbar_search_btn"),
        CLICK_KEYBOARD_SEARCH_BTN("click_keyboard_search_btn"),
        CLICK_ASSOCIATION_WORD("click_association_word"),
        CLICK_HISTORY_LABEL("click_history_label"),
        CLICK_HOT_LABEL("click_hot_label"),
        COUPON_FROM_NOTIFICATION("coupon_from_notification"),
        NONE("");

        private final String value;

        SearchAction(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** The action with this value; NONE for any other value or null. */
        public static SearchAction fromValue(String value) {
            for (SearchAction action : values()) {
                if (action != NONE && action.value.equals(value)) {
                    return action;
                }
            }
            return NONE;
        }
    }
}
