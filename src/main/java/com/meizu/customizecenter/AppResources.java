/*
 * Copies ids from the generated R class of the same package into static holders. Some R types have
 * several holders; R.id alone has Ids, IdRes, ViewIds and id. One R entry may appear in several
 * holders under one name, and every copy holds the same int. The same name in holders of different
 * R types, such as mix_icon in Ids and DrawableRes, points at two unrelated resources. A new
 * resource is reachable here only after a field is added by hand to the holder its callers use.
 */
package com.meizu.customizecenter;

/**
 * The app's alias of R: each nested class maps to one R type, with the names the code uses.
 */
public final class AppResources {

    /**
     * Holds R.id values. All seven mix_ entries here also appear in IdRes. The
     * online_theme_download_ and theme_online_download_ entries also appear in ViewIds, and each
     * pair points at the same R field. If one copy is changed to another R field, the other copy
     * stays as it was, and the two then name different views.
     */
    public static final class Ids {
        public static final int blur_view = R.id.blur_view;
        public static final int bottom_bar = R.id.bottom_bar;
        public static final int btn_apply_wallpaper = R.id.btn_apply_wallpaper;
        public static final int btn_download_wallpaper = R.id.btn_download_wallpaper;
        public static final int btn_preview_wallpaper = R.id.btn_preview_wallpaper;
        public static final int copy_right_logo = R.id.copy_right_logo;
        public static final int cp_name = R.id.cp_name;
        public static final int img_back = R.id.img_back;
        public static final int mix_apply_btn = R.id.mix_apply_btn;
        public static final int mix_dialer = R.id.mix_dialer;
        /**
         * This is a view id. DrawableRes.mix_icon has the same name but is an R.drawable value, so
         * moving a reference from one holder to the other changes the kind of resource the int
         * names.
         */
        public static final int mix_icon = R.id.mix_icon;
        public static final int mix_lock_screen = R.id.mix_lock_screen;
        public static final int mix_mms = R.id.mix_mms;
        public static final int mix_plugin = R.id.mix_plugin;
        public static final int mix_wallpaper = R.id.mix_wallpaper;
        /**
         * This and the next four online_theme_download_ fields equal the ViewIds fields of the
         * same names, so findViewById finds the same view through either holder.
         */
        public static final int online_theme_download_install_stub = R.id.online_theme_download_install_stub;
        public static final int online_theme_download_install_txt = R.id.online_theme_download_install_txt;
        public static final int online_theme_download_pay_stub = R.id.online_theme_download_pay_stub;
        public static final int online_theme_download_pay_txt = R.id.online_theme_download_pay_txt;
        public static final int online_theme_download_trial_txt = R.id.online_theme_download_trial_txt;
        public static final int preview_blur_switch = R.id.preview_blur_switch;
        public static final int preview_launcher_icons = R.id.preview_launcher_icons;
        public static final int preview_lock_clock = R.id.preview_lock_clock;
        public static final int preview_setting_launcher_icons = R.id.preview_setting_launcher_icons;
        public static final int preview_setting_panel = R.id.preview_setting_panel;
        public static final int preview_setting_wallpaper = R.id.preview_setting_wallpaper;
        /**
         * Same R field as IdRes.progressBar.
         */
        public static final int progressBar = R.id.progressBar;
        public static final int restore_percent = R.id.restore_percent;
        public static final int restore_progress = R.id.restore_progress;
        public static final int restore_title = R.id.restore_title;
        public static final int setting_both = R.id.setting_both;
        public static final int setting_launcher = R.id.setting_launcher;
        public static final int setting_lock_screen = R.id.setting_lock_screen;
        public static final int setting_type_radio_group = R.id.setting_type_radio_group;
        /**
         * These two layout-named entries are R.id values, not layouts, and they equal the ViewIds
         * fields of the same names.
         */
        public static final int theme_online_download_install_layout = R.id.theme_online_download_install_layout;
        public static final int theme_online_download_payment_layout = R.id.theme_online_download_payment_layout;
        public static final int trial_end_buy_btn = R.id.trial_end_buy_btn;
        public static final int trial_end_restore_btn = R.id.trial_end_restore_btn;
        public static final int trial_end_title = R.id.trial_end_title;
        public static final int wallpaperPreviewViewPager = R.id.wallpaperPreviewViewPager;
        /**
         * This is an R.id value. LayoutRes.wallpaper_preview_layout, with the same name, is the
         * R.layout value. Only that one names a layout that setContentView or
         * LayoutInflater.inflate can load.
         */
        public static final int wallpaper_preview_layout = R.id.wallpaper_preview_layout;
    }

    /**
     * More R.id values. account_font_layout, account_ringtone_layout, account_theme_layout,
     * account_wallpaper_layout and grid_view also appear in the lower-case id class, and
     * fragment_container also appears in ViewIds, all with the same values.
     */
    public static final class IdRes {
        /**
         * AboutActivity looks this up in activity_about, casts it to TextView and calls setText
         * without a null check. The layout's view with this id must therefore be a TextView, or
         * the cast throws ClassCastException. If the id is absent, findViewById returns null and
         * setText throws NullPointerException.
         */
        public static final int about_version = R.id.about_version;
        public static final int account_balance = R.id.account_balance;
        public static final int account_collection_layout = R.id.account_collection_layout;
        public static final int account_coupon_layout = R.id.account_coupon_layout;
        public static final int account_divider_0 = R.id.account_divider_0;
        public static final int account_divider_1 = R.id.account_divider_1;
        public static final int account_divider_2 = R.id.account_divider_2;
        public static final int account_font_count = R.id.account_font_count;
        public static final int account_font_layout = R.id.account_font_layout;
        public static final int account_info_layout = R.id.account_info_layout;
        public static final int account_integration_layout = R.id.account_integration_layout;
        public static final int account_logo = R.id.account_logo;
        public static final int account_mix_layout = R.id.account_mix_layout;
        public static final int account_name = R.id.account_name;
        public static final int account_ringtone_count = R.id.account_ringtone_count;
        public static final int account_ringtone_layout = R.id.account_ringtone_layout;
        public static final int account_theme_count = R.id.account_theme_count;
        public static final int account_theme_layout = R.id.account_theme_layout;
        public static final int account_wallpaper_count = R.id.account_wallpaper_count;
        public static final int account_wallpaper_layout = R.id.account_wallpaper_layout;
        public static final int banner_view = R.id.banner_view;
        public static final int download_action = R.id.download_action;
        public static final int download_cancel = R.id.download_cancel;
        public static final int download_manager_layout = R.id.download_manager_layout;
        public static final int download_name = R.id.download_name;
        public static final int download_progress = R.id.download_progress;
        public static final int download_state = R.id.download_state;
        public static final int empty_view = R.id.empty_view;
        public static final int font_item = R.id.font_item;
        public static final int font_native_item = R.id.font_native_item;
        public static final int fragment_container = R.id.fragment_container;
        /**
         * This is R.id.grid_view. The lower-case layout class holds grid_view as
         * R.layout.grid_view, which is a different resource with a different int.
         */
        public static final int grid_view = R.id.grid_view;
        public static final int image_view = R.id.image_view;
        public static final int layout = R.id.layout;
        public static final int list_container = R.id.list_container;
        public static final int list_view = R.id.list_view;
        public static final int local_theme_preview_apply = R.id.local_theme_preview_apply;
        public static final int local_theme_preview_author = R.id.local_theme_preview_author;
        public static final int local_theme_preview_gallery = R.id.local_theme_preview_gallery;
        public static final int local_theme_preview_name = R.id.local_theme_preview_name;
        public static final int local_theme_preview_version = R.id.local_theme_preview_version;
        public static final int mc_search_edit = R.id.mc_search_edit;
        /**
         * The seven mix_ view ids from here to mix_wallpaper repeat those in Ids.
         * mix_gradientlayout, mix_module_icon, mix_module_title, mix_module_txt,
         * mix_style_item_image, mix_style_item_selected_icon and mix_view_pager appear only in
         * this holder.
         */
        public static final int mix_apply_btn = R.id.mix_apply_btn;
        public static final int mix_dialer = R.id.mix_dialer;
        public static final int mix_gradientlayout = R.id.mix_gradientlayout;
        public static final int mix_icon = R.id.mix_icon;
        public static final int mix_lock_screen = R.id.mix_lock_screen;
        public static final int mix_mms = R.id.mix_mms;
        public static final int mix_module_icon = R.id.mix_module_icon;
        public static final int mix_module_title = R.id.mix_module_title;
        public static final int mix_module_txt = R.id.mix_module_txt;
        public static final int mix_plugin = R.id.mix_plugin;
        public static final int mix_style_item_image = R.id.mix_style_item_image;
        public static final int mix_style_item_selected_icon = R.id.mix_style_item_selected_icon;
        public static final int mix_view_pager = R.id.mix_view_pager;
        public static final int mix_wallpaper = R.id.mix_wallpaper;
        /**
         * Same R field as Ids.progressBar.
         */
        public static final int progressBar = R.id.progressBar;
        public static final int setting_layout = R.id.setting_layout;
        public static final int switch_wallpaper_frequency_txt = R.id.switch_wallpaper_frequency_txt;
        public static final int themeName = R.id.themeName;
        /**
         * This field and theme_online_grid_item are view ids. LayoutRes holds layouts with the
         * same two names as separate R.layout values.
         */
        public static final int theme_local_grid_item = R.id.theme_local_grid_item;
        public static final int theme_online_grid_item = R.id.theme_online_grid_item;
        public static final int update_progress = R.id.update_progress;
        public static final int view_pager_bg = R.id.view_pager_bg;
        public static final int wallpaper_grid_item_image = R.id.wallpaper_grid_item_image;
        public static final int wallpaper_grid_item_image_layout = R.id.wallpaper_grid_item_image_layout;
        public static final int wallpaper_grid_item_selected_icon = R.id.wallpaper_grid_item_selected_icon;
        public static final int wallpaper_grid_item_unselected_icon = R.id.wallpaper_grid_item_unselected_icon;
        public static final int wallpaper_imageview = R.id.wallpaper_imageview;
    }

    /**
     * Holds R.id values. download_error, exist_bug, harmful_for_phone, lock_week, res_error,
     * setup_error, sex_and_violence and version_error have namesakes in StringIds that are
     * R.string values. The holder name, not the field name, tells which resource a reference
     * means.
     */
    public static final class ViewIds {
        public static final int action_save = R.id.action_save;
        public static final int alarm_clock_days = R.id.alarm_clock_days;
        public static final int alarm_clock_enable = R.id.alarm_clock_enable;
        public static final int alarm_clock_hour_mimutes = R.id.alarm_clock_hour_mimutes;
        public static final int alarm_clock_label = R.id.alarm_clock_label;
        public static final int am_pm = R.id.am_pm;
        public static final int app_name = R.id.app_name;
        public static final int availableCouponTxt = R.id.availableCouponTxt;
        public static final int back_img = R.id.back_img;
        public static final int category_home_item_image = R.id.category_home_item_image;
        public static final int category_home_item_title = R.id.category_home_item_title;
        public static final int category_item_1 = R.id.category_item_1;
        public static final int category_item_2 = R.id.category_item_2;
        public static final int category_item_3 = R.id.category_item_3;
        public static final int classic_edition = R.id.classic_edition;
        public static final int classic_edition_cb = R.id.classic_edition_cb;
        public static final int clear_button = R.id.clear_button;
        public static final int collect_btn = R.id.collect_btn;
        public static final int colon = R.id.colon;
        public static final int comment_avg_rating = R.id.comment_avg_rating;
        public static final int comment_avg_score = R.id.comment_avg_score;
        public static final int comment_content = R.id.comment_content;
        public static final int comment_edit = R.id.comment_edit;
        public static final int comment_empty_text = R.id.comment_empty_text;
        public static final int comment_evaluate_btn = R.id.comment_evaluate_btn;
        public static final int comment_evaluate_edit = R.id.comment_evaluate_edit;
        public static final int comment_evaluate_rating = R.id.comment_evaluate_rating;
        public static final int comment_rating = R.id.comment_rating;
        public static final int comment_reply_content = R.id.comment_reply_content;
        public static final int comment_reply_layout = R.id.comment_reply_layout;
        public static final int comment_reply_name = R.id.comment_reply_name;
        public static final int comment_reply_time = R.id.comment_reply_time;
        public static final int comment_star_bar = R.id.comment_star_bar;
        public static final int comment_star_label = R.id.comment_star_label;
        public static final int comment_star_percent_layout = R.id.comment_star_percent_layout;
        public static final int comment_time = R.id.comment_time;
        public static final int comment_user_name = R.id.comment_user_name;
        public static final int comment_version = R.id.comment_version;
        public static final int common_more = R.id.common_more;
        public static final int common_tab_layout_viewstub = R.id.common_tab_layout_viewstub;
        public static final int common_tag_title = R.id.common_tag_title;
        public static final int developer_name = R.id.developer_name;
        public static final int download_error = R.id.download_error;
        public static final int editLayout = R.id.editLayout;
        public static final int evaluate_rating = R.id.evaluate_rating;
        public static final int exist_bug = R.id.exist_bug;
        /**
         * Same R field as IdRes.fragment_container.
         */
        public static final int fragment_container = R.id.fragment_container;
        public static final int go_to_all_comment_tv = R.id.go_to_all_comment_tv;
        public static final int harmful_for_phone = R.id.harmful_for_phone;
        public static final int history_txt = R.id.history_txt;
        public static final int hour = R.id.hour;
        public static final int index_img = R.id.index_img;
        public static final int light_edition = R.id.light_edition;
        public static final int light_edition_cb = R.id.light_edition_cb;
        public static final int loadingMoreTxt = R.id.loadingMoreTxt;
        public static final int loadingProBar = R.id.loadingProBar;
        public static final int lock_date = R.id.lock_date;
        public static final int lock_week = R.id.lock_week;
        public static final int main_scroll = R.id.main_scroll;
        public static final int minute = R.id.minute;
        public static final int next_button = R.id.next_button;
        public static final int next_img = R.id.next_img;
        public static final int next_img_area_layout = R.id.next_img_area_layout;
        public static final int one_search_associated_word_item_icon = R.id.one_search_associated_word_item_icon;
        public static final int one_search_associated_word_item_textview = R.id.one_search_associated_word_item_textview;
        public static final int online_comment_list = R.id.online_comment_list;
        public static final int online_detail_download = R.id.online_detail_download;
        public static final int online_detail_price = R.id.online_detail_price;
        public static final int online_detail_publisher = R.id.online_detail_publisher;
        public static final int online_detail_size_txt = R.id.online_detail_size_txt;
        public static final int online_detail_title = R.id.online_detail_title;
        public static final int online_theme_comment_layout = R.id.online_theme_comment_layout;
        /**
         * These five online_theme_download_ fields, and the two theme_online_download_ fields near
         * the end of this class, repeat those in Ids with the same values.
         */
        public static final int online_theme_download_install_stub = R.id.online_theme_download_install_stub;
        public static final int online_theme_download_install_txt = R.id.online_theme_download_install_txt;
        public static final int online_theme_download_pay_stub = R.id.online_theme_download_pay_stub;
        public static final int online_theme_download_pay_txt = R.id.online_theme_download_pay_txt;
        public static final int online_theme_download_trial_txt = R.id.online_theme_download_trial_txt;
        public static final int online_theme_downloadview = R.id.online_theme_downloadview;
        public static final int online_theme_report = R.id.online_theme_report;
        public static final int online_theme_share = R.id.online_theme_share;
        public static final int other_error = R.id.other_error;
        public static final int question_layout = R.id.question_layout;
        public static final int rate_error = R.id.rate_error;
        public static final int res_error = R.id.res_error;
        public static final int score_txt = R.id.score_txt;
        public static final int scroll_to_zoom_group_view = R.id.scroll_to_zoom_group_view;
        public static final int scrollview = R.id.scrollview;
        public static final int search_associated_word_item = R.id.search_associated_word_item;
        public static final int search_associated_word_item_iamgeview = R.id.search_associated_word_item_iamgeview;
        public static final int search_associated_word_item_textview = R.id.search_associated_word_item_textview;
        public static final int setup_error = R.id.setup_error;
        public static final int sex_and_violence = R.id.sex_and_violence;
        public static final int slide_unlock_screen = R.id.slide_unlock_screen;
        public static final int specialItemHeadImage = R.id.specialItemHeadImage;
        public static final int standard_edition = R.id.standard_edition;
        public static final int standard_edition_cb = R.id.standard_edition_cb;
        public static final int theme_online_download_install_layout = R.id.theme_online_download_install_layout;
        public static final int theme_online_download_payment_layout = R.id.theme_online_download_payment_layout;
        public static final int theme_table_layout = R.id.theme_table_layout;
        public static final int version_error = R.id.version_error;
    }

    /**
     * The lower-case name matches R's own nested class, so AppResources.id.viewpager reads like
     * R.id.viewpager. The five account_ layout entries and grid_view are also in IdRes.
     * account_item, search_item, viewpager and the theme_preview_ entries appear only here.
     */
    public static final class id {
        public static final int account_font_layout = R.id.account_font_layout;
        public static final int account_item = R.id.account_item;
        public static final int account_ringtone_layout = R.id.account_ringtone_layout;
        public static final int account_theme_layout = R.id.account_theme_layout;
        public static final int account_wallpaper_layout = R.id.account_wallpaper_layout;
        public static final int grid_view = R.id.grid_view;
        public static final int search_item = R.id.search_item;
        /**
         * A separate R field from IdRes.local_theme_preview_apply. The theme_preview_ and
         * local_theme_preview_ families here and in IdRes do not share values.
         */
        public static final int theme_preview_apply = R.id.theme_preview_apply;
        public static final int theme_preview_date = R.id.theme_preview_date;
        public static final int theme_preview_gallery = R.id.theme_preview_gallery;
        public static final int theme_preview_history_tip = R.id.theme_preview_history_tip;
        public static final int theme_preview_publisher = R.id.theme_preview_publisher;
        public static final int theme_preview_title = R.id.theme_preview_title;
        public static final int theme_preview_version = R.id.theme_preview_version;
        public static final int viewpager = R.id.viewpager;
    }

    /**
     * Holds R.string values for getString, getText and the setTitle(int) style calls that resolve
     * an id themselves. AboutActivity hands about_app to the action bar's setTitle and formats
     * current_version. multi_selection_pap_title is also in the lower-case string class.
     */
    public static final class StringIds {
        /**
         * The support action bar's setTitle(int) takes this id directly and resolves the text
         * itself.
         */
        public static final int about_app = R.string.about_app;
        public static final int account_mix = R.string.account_mix;
        public static final int account_points = R.string.account_points;
        public static final int account_unlogin = R.string.account_unlogin;
        public static final int add_comment = R.string.add_comment;
        public static final int add_comment_empty_title = R.string.add_comment_empty_title;
        public static final int alarm_clock = R.string.alarm_clock;
        public static final int alarm_repeat_type_mon_to_fri = R.string.alarm_repeat_type_mon_to_fri;
        public static final int all_update = R.string.all_update;
        public static final int apply = R.string.apply;
        public static final int apply_wallpaper = R.string.apply_wallpaper;
        public static final int applying_wallpaper = R.string.applying_wallpaper;
        public static final int available_coupon_txt = R.string.available_coupon_txt;
        public static final int available_coupon_txt_has = R.string.available_coupon_txt_has;
        public static final int cancel = R.string.cancel;
        public static final int check_license_failed = R.string.check_license_failed;
        public static final int check_order_fail = R.string.check_order_fail;
        public static final int checking_app_update = R.string.checking_app_update;
        public static final int close = R.string.close;
        public static final int colon_and_empty = R.string.colon_and_empty;
        public static final int comment_incomplete = R.string.comment_incomplete;
        public static final int comment_need_download = R.string.comment_need_download;
        public static final int comment_need_purchase = R.string.comment_need_purchase;
        public static final int comment_reply_from = R.string.comment_reply_from;
        public static final int comment_star_count = R.string.comment_star_count;
        public static final int comment_submit = R.string.comment_submit;
        public static final int comment_success = R.string.comment_success;
        public static final int comment_title = R.string.comment_title;
        public static final int comment_unavailable = R.string.comment_unavailable;
        public static final int comment_version_name = R.string.comment_version_name;
        public static final int continue_download = R.string.continue_download;
        public static final int copy_that = R.string.copy_that;
        public static final int current_is_newest_version = R.string.current_is_newest_version;
        /**
         * AboutActivity calls getString(id, versionName), which formats this string with
         * String.format and exactly one argument. A second placeholder such as %2$s in the text
         * would make that call throw MissingFormatArgumentException.
         */
        public static final int current_version = R.string.current_version;
        /**
         * This is an R.string value. xml.debug_util, with the same name, is an R.xml file.
         */
        public static final int debug_util = R.string.debug_util;
        public static final int debug_util_notification_content_text = R.string.debug_util_notification_content_text;
        public static final int delete = R.string.delete;
        public static final int dialog_cancel = R.string.dialog_cancel;
        public static final int dialog_message = R.string.dialog_message;
        public static final int dialog_quit = R.string.dialog_quit;
        public static final int download_continue = R.string.download_continue;
        public static final int download_count = R.string.download_count;
        public static final int download_error = R.string.download_error;
        public static final int download_fail = R.string.download_fail;
        public static final int download_font_fail = R.string.download_font_fail;
        public static final int download_font_success = R.string.download_font_success;
        public static final int download_manager = R.string.download_manager;
        public static final int download_newest_version = R.string.download_newest_version;
        public static final int download_pause = R.string.download_pause;
        public static final int download_ringtone_fail = R.string.download_ringtone_fail;
        public static final int download_ringtone_success = R.string.download_ringtone_success;
        public static final int download_state_downloading = R.string.download_state_downloading;
        public static final int download_state_failed = R.string.download_state_failed;
        public static final int download_state_pause = R.string.download_state_pause;
        public static final int download_state_starting = R.string.download_state_starting;
        public static final int download_state_starting_font = R.string.download_state_starting_font;
        public static final int download_state_waiting = R.string.download_state_waiting;
        public static final int download_state_waiting_update = R.string.download_state_waiting_update;
        public static final int download_theme_fail = R.string.download_theme_fail;
        public static final int download_theme_success = R.string.download_theme_success;
        public static final int download_wallpaper_fail = R.string.download_wallpaper_fail;
        public static final int downloaded_history = R.string.downloaded_history;
        public static final int downloading_font = R.string.downloading_font;
        public static final int downloading_progress = R.string.downloading_progress;
        public static final int downloading_ringtone = R.string.downloading_ringtone;
        public static final int downloading_single_font = R.string.downloading_single_font;
        public static final int downloading_single_ringtone = R.string.downloading_single_ringtone;
        public static final int downloading_single_theme = R.string.downloading_single_theme;
        public static final int downloading_theme = R.string.downloading_theme;
        public static final int downloading_wallpaper = R.string.downloading_wallpaper;
        public static final int error_code_remote_exception = R.string.error_code_remote_exception;
        public static final int every_day = R.string.every_day;
        public static final int exist_bug = R.string.exist_bug;
        public static final int font = R.string.font;
        public static final int font_default_name = R.string.font_default_name;
        public static final int font_in_use = R.string.font_in_use;
        public static final int font_online_un_existed = R.string.font_online_un_existed;
        public static final int font_preview_version = R.string.font_preview_version;
        public static final int font_set_error = R.string.font_set_error;
        public static final int font_setting = R.string.font_setting;
        public static final int font_trial_end_notify_ticker = R.string.font_trial_end_notify_ticker;
        public static final int font_trial_notify_end_title = R.string.font_trial_notify_end_title;
        public static final int font_trial_start_notify_ticker = R.string.font_trial_start_notify_ticker;
        public static final int font_trial_trying_notify_content = R.string.font_trial_trying_notify_content;
        public static final int font_trial_trying_notify_title = R.string.font_trial_trying_notify_title;
        public static final int free = R.string.free;
        public static final int get_download_url_error = R.string.get_download_url_error;
        public static final int get_token_fail = R.string.get_token_fail;
        public static final int harmful_for_phone = R.string.harmful_for_phone;
        public static final int hour_minute = R.string.hour_minute;
        public static final int input_issue = R.string.input_issue;
        public static final int input_other_error = R.string.input_other_error;
        public static final int install = R.string.install;
        public static final int install_fail = R.string.install_fail;
        public static final int install_theme_failed = R.string.install_theme_failed;
        public static final int installed_theme = R.string.installed_theme;
        public static final int installing_app = R.string.installing_app;
        public static final int installing_theme = R.string.installing_theme;
        public static final int local = R.string.local;
        public static final int lock_month_day = R.string.lock_month_day;
        public static final int lock_week = R.string.lock_week;
        public static final int look_coupon = R.string.look_coupon;
        public static final int mix_apply_message = R.string.mix_apply_message;
        public static final int mix_apply_message_error = R.string.mix_apply_message_error;
        public static final int mix_dialer_item = R.string.mix_dialer_item;
        public static final int mix_icon_item = R.string.mix_icon_item;
        public static final int mix_lock_screen_item = R.string.mix_lock_screen_item;
        public static final int mix_mms_item = R.string.mix_mms_item;
        public static final int mix_plugin_item = R.string.mix_plugin_item;
        public static final int mix_wallpaper_item = R.string.mix_wallpaper_item;
        public static final int multi_selection_font_title = R.string.multi_selection_font_title;
        /**
         * Same R field as string.multi_selection_pap_title.
         */
        public static final int multi_selection_pap_title = R.string.multi_selection_pap_title;
        public static final int my = R.string.my;
        public static final int mz_wif_setting_dialog_message = R.string.mz_wif_setting_dialog_message;
        public static final int mz_wif_setting_dialog_set = R.string.mz_wif_setting_dialog_set;
        public static final int never = R.string.never;
        public static final int newest_version_has_downloaded_click_to_install = R.string.newest_version_has_downloaded_click_to_install;
        public static final int no_content = R.string.no_content;
        public static final int no_internet_error = R.string.no_internet_error;
        public static final int official_theme1 = R.string.official_theme1;
        public static final int official_theme2 = R.string.official_theme2;
        public static final int ok = R.string.ok;
        public static final int online_font_old = R.string.online_font_old;
        public static final int online_theme_applied = R.string.online_theme_applied;
        public static final int online_theme_apply = R.string.online_theme_apply;
        public static final int online_theme_old = R.string.online_theme_old;
        public static final int online_theme_trial = R.string.online_theme_trial;
        public static final int online_theme_trial_check_license_fail = R.string.online_theme_trial_check_license_fail;
        public static final int online_theme_trial_end = R.string.online_theme_trial_end;
        public static final int online_theme_trial_end_notify_ticker = R.string.online_theme_trial_end_notify_ticker;
        public static final int online_theme_trial_notify_end_content = R.string.online_theme_trial_notify_end_content;
        public static final int online_theme_trial_notify_end_title = R.string.online_theme_trial_notify_end_title;
        public static final int online_theme_trial_now = R.string.online_theme_trial_now;
        public static final int online_theme_trial_pay_now = R.string.online_theme_trial_pay_now;
        public static final int online_theme_trial_start_notify_ticker = R.string.online_theme_trial_start_notify_ticker;
        public static final int online_theme_trial_trying_notify_content = R.string.online_theme_trial_trying_notify_content;
        public static final int online_theme_trial_trying_notify_title = R.string.online_theme_trial_trying_notify_title;
        public static final int online_theme_trying_now = R.string.online_theme_trying_now;
        public static final int open = R.string.open;
        public static final int payment_unpaid = R.string.payment_unpaid;
        public static final int rating_error = R.string.rating_error;
        public static final int relative_theme = R.string.relative_theme;
        public static final int report_issue_error = R.string.report_issue_error;
        public static final int report_title = R.string.report_title;
        public static final int res_error = R.string.res_error;
        public static final int restore_font_title = R.string.restore_font_title;
        public static final int restore_progress_percent = R.string.restore_progress_percent;
        public static final int restore_theme_title = R.string.restore_theme_title;
        public static final int restore_to_last = R.string.restore_to_last;
        public static final int restore_to_last_font = R.string.restore_to_last_font;
        public static final int restore_to_system = R.string.restore_to_system;
        public static final int restore_to_system_font = R.string.restore_to_system_font;
        public static final int ring = R.string.ring;
        public static final int ring_download_state_starting = R.string.ring_download_state_starting;
        public static final int scan_comment_all = R.string.scan_comment_all;
        public static final int search_theme_hint = R.string.search_theme_hint;
        public static final int server_request_error = R.string.server_request_error;
        public static final int set_theme_error = R.string.set_theme_error;
        public static final int set_wallpaper_fal = R.string.set_wallpaper_fal;
        public static final int set_wallpaper_success = R.string.set_wallpaper_success;
        public static final int set_wallpaper_unsupport = R.string.set_wallpaper_unsupport;
        public static final int setting_theme = R.string.setting_theme;
        public static final int setup_error = R.string.setup_error;
        public static final int sex_and_violence = R.string.sex_and_violence;
        public static final int shareMsg = R.string.shareMsg;
        public static final int share_to = R.string.share_to;
        public static final int sign_in_entrance = R.string.sign_in_entrance;
        public static final int sign_in_failed = R.string.sign_in_failed;
        public static final int sign_in_success = R.string.sign_in_success;
        public static final int start_setting_font = R.string.start_setting_font;
        public static final int start_setting_theme = R.string.start_setting_theme;
        public static final int start_update_incremental = R.string.start_update_incremental;
        public static final int switch_push_fail_dialog = R.string.switch_push_fail_dialog;
        public static final int system_theme = R.string.system_theme;
        public static final int system_theme_name = R.string.system_theme_name;
        public static final int theme = R.string.theme;
        public static final int theme_history_item_prefix = R.string.theme_history_item_prefix;
        public static final int theme_history_max_free_download = R.string.theme_history_max_free_download;
        public static final int theme_in_use = R.string.theme_in_use;
        public static final int theme_install_title = R.string.theme_install_title;
        public static final int theme_list_downloaded = R.string.theme_list_downloaded;
        public static final int theme_list_free = R.string.theme_list_free;
        public static final int theme_list_old = R.string.theme_list_old;
        public static final int theme_list_paid = R.string.theme_list_paid;
        public static final int theme_list_update = R.string.theme_list_update;
        public static final int theme_name_etc = R.string.theme_name_etc;
        public static final int theme_not_found = R.string.theme_not_found;
        public static final int unknown_error = R.string.unknown_error;
        public static final int unsupport_current_version = R.string.unsupport_current_version;
        public static final int update = R.string.update;
        public static final int update_incremental_success_content_multiple = R.string.update_incremental_success_content_multiple;
        public static final int update_incremental_success_content_single = R.string.update_incremental_success_content_single;
        public static final int updating_single_theme = R.string.updating_single_theme;
        public static final int updating_theme = R.string.updating_theme;
        public static final int usr_install_theme = R.string.usr_install_theme;
        public static final int version_error = R.string.version_error;
        public static final int waitTip = R.string.waitTip;
        public static final int wallpaper = R.string.wallpaper;
        public static final int wallpaper_preview = R.string.wallpaper_preview;
        public static final int wallpaper_preview_exit = R.string.wallpaper_preview_exit;
        public static final int wallpaper_preview_launcher = R.string.wallpaper_preview_launcher;
        public static final int weekend = R.string.weekend;
        public static final int yuan_number = R.string.yuan_number;
        public static final int yuan_tag = R.string.yuan_tag;
    }

    /**
     * Holds one R.string value apart from StringIds. Both holders read from the same R.string
     * table, so ids from either work alike with getString.
     */
    public static final class StringRes {
        public static final int one_search_input_hint = R.string.one_search_input_hint;
    }

    /**
     * A lower-case mirror of R.string. multi_selection_pap_title repeats
     * StringIds.multi_selection_pap_title. multi_selection_ringtone_title and
     * multi_selection_theme_title appear only here.
     */
    public static final class string {
        public static final int multi_selection_pap_title = R.string.multi_selection_pap_title;
        public static final int multi_selection_ringtone_title = R.string.multi_selection_ringtone_title;
        public static final int multi_selection_theme_title = R.string.multi_selection_theme_title;
    }

    /**
     * Holds R.drawable values for getDrawable and setImageResource-style calls. None of them is
     * repeated in IconRes or the lower-case drawable class. mix_icon shares its name with the R.id
     * values Ids.mix_icon and IdRes.mix_icon.
     */
    public static final class DrawableRes {
        public static final int account_icon = R.drawable.account_icon;
        /**
         * This is an R.drawable entry despite the _color suffix, and so is
         * label_item_view_bg_color. The R.color values are in ColorRes, ColorIds, Colors and
         * color.
         */
        public static final int advertise_bg_color = R.drawable.advertise_bg_color;
        public static final int collected = R.drawable.collected;
        public static final int default_preview_call = R.drawable.default_preview_call;
        public static final int default_preview_launcher = R.drawable.default_preview_launcher;
        public static final int default_preview_launcher_flyme5 = R.drawable.default_preview_launcher_flyme5;
        public static final int default_preview_mms = R.drawable.default_preview_mms;
        public static final int flyme5_preview_home_icons = R.drawable.flyme5_preview_home_icons;
        public static final int flyme5_preview_home_text = R.drawable.flyme5_preview_home_text;
        public static final int flyme5_preview_lock_text = R.drawable.flyme5_preview_lock_text;
        public static final int half_translucent_black_round_corner_bg = R.drawable.half_translucent_black_round_corner_bg;
        public static final int ic_bell_min = R.drawable.ic_bell_min;
        public static final int ic_customize_selected_on = R.drawable.ic_customize_selected_on;
        public static final int ic_default_launcher_wallpaper = R.drawable.ic_default_launcher_wallpaper;
        public static final int ic_font_min = R.drawable.ic_font_min;
        public static final int ic_ringtone_pause = R.drawable.ic_ringtone_pause;
        public static final int ic_ringtone_play = R.drawable.ic_ringtone_play;
        public static final int ic_theme_min = R.drawable.ic_theme_min;
        public static final int ic_update = R.drawable.ic_update;
        public static final int ic_wallpaper_min = R.drawable.ic_wallpaper_min;
        public static final int label_item_view_bg_color = R.drawable.label_item_view_bg_color;
        /**
         * The ten lock_time_num_ fields run from 0 to 9 by suffix, but they are separate fields,
         * and this class offers no array to pick one by a number. An int array listing them in
         * suffix order would map index 7 to lock_time_num_7.
         */
        public static final int lock_time_num_0 = R.drawable.lock_time_num_0;
        public static final int lock_time_num_1 = R.drawable.lock_time_num_1;
        public static final int lock_time_num_2 = R.drawable.lock_time_num_2;
        public static final int lock_time_num_3 = R.drawable.lock_time_num_3;
        public static final int lock_time_num_4 = R.drawable.lock_time_num_4;
        public static final int lock_time_num_5 = R.drawable.lock_time_num_5;
        public static final int lock_time_num_6 = R.drawable.lock_time_num_6;
        public static final int lock_time_num_7 = R.drawable.lock_time_num_7;
        public static final int lock_time_num_8 = R.drawable.lock_time_num_8;
        public static final int lock_time_num_9 = R.drawable.lock_time_num_9;
        public static final int mix_desktop = R.drawable.mix_desktop;
        public static final int mix_dial = R.drawable.mix_dial;
        public static final int mix_icon = R.drawable.mix_icon;
        public static final int mix_lockscreen = R.drawable.mix_lockscreen;
        public static final int mix_message = R.drawable.mix_message;
        public static final int mix_plug_in = R.drawable.mix_plug_in;
        public static final int mz_btn_check_button_square_off_disable = R.drawable.mz_btn_check_button_square_off_disable;
        public static final int mz_btn_check_off = R.drawable.mz_btn_check_off;
        public static final int mz_btn_check_on = R.drawable.mz_btn_check_on;
        public static final int mz_item_image_background = R.drawable.mz_item_image_background;
        public static final int mz_push_notification_small_icon = R.drawable.mz_push_notification_small_icon;
        public static final int mz_stat_sys_data_fail = R.drawable.mz_stat_sys_data_fail;
        public static final int mz_stat_sys_data_succ = R.drawable.mz_stat_sys_data_succ;
        public static final int mz_stat_sys_downloading = R.drawable.mz_stat_sys_downloading;
        public static final int mz_stat_sys_downloading_pause = R.drawable.mz_stat_sys_downloading_pause;
        public static final int mz_titlebar_ic_back_dark = R.drawable.mz_titlebar_ic_back_dark;
        public static final int mz_titlebar_ic_back_light = R.drawable.mz_titlebar_ic_back_light;
        public static final int no_pay_theme = R.drawable.no_pay_theme;
        public static final int notify_coupon_icon = R.drawable.notify_coupon_icon;
        public static final int oval_bg = R.drawable.oval_bg;
        public static final int preview_homepage = R.drawable.preview_homepage;
        public static final int preview_lock_text = R.drawable.preview_lock_text;
        public static final int preview_text = R.drawable.preview_text;
        public static final int res_blur = R.drawable.res_blur;
        public static final int res_square = R.drawable.res_square;
        public static final int res_wave = R.drawable.res_wave;
        public static final int selected = R.drawable.selected;
        public static final int uncollected = R.drawable.uncollected;
    }

    /**
     * Holds one R.drawable value apart from DrawableRes. It is the same kind of resource, so it
     * works in every call that takes a DrawableRes id.
     */
    public static final class IconRes {
        public static final int ic_customize_icon = R.drawable.ic_customize_icon;
    }

    /**
     * A lower-case mirror of R.drawable. transparent here is R.drawable.transparent, while
     * color.transparent is R.color.transparent. The first goes to drawable lookups and the second
     * to getColor-style calls.
     */
    public static final class drawable {
        public static final int mz_titlebar_background_bottom_gradient_bg_cover = R.drawable.mz_titlebar_background_bottom_gradient_bg_cover;
        public static final int transparent = R.drawable.transparent;
    }

    /**
     * Holds R.dimen values. Resources.getDimension returns a float in pixels,
     * getDimensionPixelSize rounds it, and getDimensionPixelOffset truncates it. For a dimen of
     * 10dp at density 2.75, 27.5 px becomes 28 and 27 respectively. activity_vertical_margin,
     * common_16dp, theme_item_width, theme_preview_height, theme_preview_width and
     * wallpaper_banner_height are also in DimenIds. common_12dp is also in the lower-case dimen
     * class.
     */
    public static final class DimenRes {
        public static final int activity_vertical_margin = R.dimen.activity_vertical_margin;
        public static final int advertise_col2_spacing = R.dimen.advertise_col2_spacing;
        public static final int advertise_row1_col3_spacing = R.dimen.advertise_row1_col3_spacing;
        public static final int animator_search_view_height = R.dimen.animator_search_view_height;
        public static final int campaign_item_height = R.dimen.campaign_item_height;
        public static final int common_10dp = R.dimen.common_10dp;
        public static final int common_12dp = R.dimen.common_12dp;
        public static final int common_15dp = R.dimen.common_15dp;
        public static final int common_16dp = R.dimen.common_16dp;
        public static final int common_20dp = R.dimen.common_20dp;
        public static final int common_24dp = R.dimen.common_24dp;
        public static final int common_30dp = R.dimen.common_30dp;
        public static final int common_3dp = R.dimen.common_3dp;
        public static final int common_5dp = R.dimen.common_5dp;
        public static final int common_6dp = R.dimen.common_6dp;
        public static final int common_85dp = R.dimen.common_85dp;
        public static final int common_8sp = R.dimen.common_8sp;
        public static final int common_horizontal_margin = R.dimen.common_horizontal_margin;
        public static final int common_item_spacing = R.dimen.common_item_spacing;
        public static final int common_price_text_size = R.dimen.common_price_text_size;
        public static final int common_selected_icon_padding = R.dimen.common_selected_icon_padding;
        public static final int config_title_icon_height = R.dimen.config_title_icon_height;
        public static final int diverging_light_image_view_anim_height = R.dimen.diverging_light_image_view_anim_height;
        public static final int font_item_image_height = R.dimen.font_item_image_height;
        public static final int font_item_width = R.dimen.font_item_width;
        public static final int image_tag_h = R.dimen.image_tag_h;
        public static final int image_tag_w = R.dimen.image_tag_w;
        public static final int mc_smartbarbar_divider_height = R.dimen.mc_smartbarbar_divider_height;
        public static final int mz_action_bar_default_height_appcompat_split = R.dimen.mz_action_bar_default_height_appcompat_split;
        public static final int mz_action_button_height = R.dimen.mz_action_button_height;
        public static final int online_list_price_under_promotion_font_size = R.dimen.online_list_price_under_promotion_font_size;
        public static final int online_list_promotion_price_font_size = R.dimen.online_list_promotion_price_font_size;
        public static final int online_promotion_price_right_spacing = R.dimen.online_promotion_price_right_spacing;
        public static final int online_theme_detail_preview_width = R.dimen.online_theme_detail_preview_width;
        public static final int ring_item_height = R.dimen.ring_item_height;
        public static final int theme_item_bottom_padding = R.dimen.theme_item_bottom_padding;
        public static final int theme_item_name_text_size = R.dimen.theme_item_name_text_size;
        public static final int theme_item_name_text_top_spacing = R.dimen.theme_item_name_text_top_spacing;
        public static final int theme_item_price_text_top_spacing = R.dimen.theme_item_price_text_top_spacing;
        public static final int theme_item_thumbnail_height = R.dimen.theme_item_thumbnail_height;
        public static final int theme_item_width = R.dimen.theme_item_width;
        public static final int theme_preview_height = R.dimen.theme_preview_height;
        public static final int theme_preview_width = R.dimen.theme_preview_width;
        public static final int wallpaper_apply_button_radius = R.dimen.wallpaper_apply_button_radius;
        public static final int wallpaper_banner_height = R.dimen.wallpaper_banner_height;
    }

    /**
     * More R.dimen values. Its six entries shared with DimenRes hold the same ints.
     * online_theme_download_btn_width, online_theme_download_btn_x and
     * online_theme_download_payment_width are also in Dimens. theme_item_spacing is also in dimen.
     */
    public static final class DimenIds {
        public static final int activity_vertical_margin = R.dimen.activity_vertical_margin;
        public static final int banner_tag_font_size = R.dimen.banner_tag_font_size;
        public static final int banner_tag_height = R.dimen.banner_tag_height;
        public static final int banner_tag_padding_lr = R.dimen.banner_tag_padding_lr;
        public static final int common_16dp = R.dimen.common_16dp;
        public static final int common_8dp = R.dimen.common_8dp;
        public static final int common_vertical_margin = R.dimen.common_vertical_margin;
        public static final int image_space = R.dimen.image_space;
        public static final int label_icon_padding = R.dimen.label_icon_padding;
        public static final int label_item_view_font_size = R.dimen.label_item_view_font_size;
        public static final int label_item_view_height = R.dimen.label_item_view_height;
        public static final int label_item_view_margin_bottom = R.dimen.label_item_view_margin_bottom;
        public static final int label_item_view_margin_rigth = R.dimen.label_item_view_margin_rigth;
        public static final int label_wall_view_margin_lr = R.dimen.label_wall_view_margin_lr;
        public static final int nav_item_icon_WH = R.dimen.nav_item_icon_WH;
        public static final int nav_item_icon_margin_top = R.dimen.nav_item_icon_margin_top;
        public static final int nav_item_title_font_size = R.dimen.nav_item_title_font_size;
        public static final int nav_item_title_marginBottom_min = R.dimen.nav_item_title_marginBottom_min;
        public static final int online_theme_download_btn_width = R.dimen.online_theme_download_btn_width;
        public static final int online_theme_download_btn_x = R.dimen.online_theme_download_btn_x;
        public static final int online_theme_download_payment_width = R.dimen.online_theme_download_payment_width;
        public static final int theme_item_spacing = R.dimen.theme_item_spacing;
        public static final int theme_item_width = R.dimen.theme_item_width;
        public static final int theme_preview_height = R.dimen.theme_preview_height;
        public static final int theme_preview_width = R.dimen.theme_preview_width;
        public static final int wallpaper_banner_height = R.dimen.wallpaper_banner_height;
    }

    /**
     * All three entries are also in DimenIds with the same values, so using DimenIds instead of
     * Dimens in a caller gives the same ints.
     */
    public static final class Dimens {
        public static final int online_theme_download_btn_width = R.dimen.online_theme_download_btn_width;
        public static final int online_theme_download_btn_x = R.dimen.online_theme_download_btn_x;
        public static final int online_theme_download_payment_width = R.dimen.online_theme_download_payment_width;
    }

    /**
     * A lower-case mirror of R.dimen. common_12dp is also in DimenRes, and theme_item_spacing is
     * also in DimenIds. online_theme_download_layout_height, sub_tab_scroller_2tabs_padding and
     * wallpaper_item_spacing appear only here.
     */
    public static final class dimen {
        public static final int common_12dp = R.dimen.common_12dp;
        public static final int online_theme_download_layout_height = R.dimen.online_theme_download_layout_height;
        public static final int sub_tab_scroller_2tabs_padding = R.dimen.sub_tab_scroller_2tabs_padding;
        public static final int theme_item_spacing = R.dimen.theme_item_spacing;
        public static final int wallpaper_item_spacing = R.dimen.wallpaper_item_spacing;
    }

    /**
     * Holds R.color values. Each field is an id, not a color, so it must go through getColor or
     * getColorStateList before calls like setTextColor or setBackgroundColor, which take the ARGB
     * int. black and mz_button_positive_text_default are also in ColorIds. mz_theme_color_seagreen
     * appears in ColorRes, ColorIds and Colors with one value.
     */
    public static final class ColorRes {
        public static final int black = R.color.black;
        public static final int half_translucent_black = R.color.half_translucent_black;
        public static final int mc_smartbar_background = R.color.mc_smartbar_background;
        public static final int mc_smartbar_divider = R.color.mc_smartbar_divider;
        public static final int mz_button_positive_text_default = R.color.mz_button_positive_text_default;
        public static final int mz_theme_color_seagreen = R.color.mz_theme_color_seagreen;
        public static final int mz_titlebar_background_white = R.color.mz_titlebar_background_white;
        public static final int online_promotion_price_color = R.color.online_promotion_price_color;
        public static final int translucent_04_black = R.color.translucent_04_black;
        public static final int translucent_80_white = R.color.translucent_80_white;
        public static final int translucent_90_black = R.color.translucent_90_black;
    }

    /**
     * More R.color values. white is shared with Colors, and black, mz_button_positive_text_default
     * and mz_theme_color_seagreen with ColorRes. darkgray, translucent_10_black and
     * translucent_20_black appear only here.
     */
    public static final class ColorIds {
        public static final int black = R.color.black;
        public static final int darkgray = R.color.darkgray;
        public static final int mz_button_positive_text_default = R.color.mz_button_positive_text_default;
        public static final int mz_theme_color_seagreen = R.color.mz_theme_color_seagreen;
        public static final int translucent_10_black = R.color.translucent_10_black;
        public static final int translucent_20_black = R.color.translucent_20_black;
        public static final int white = R.color.white;
    }

    /**
     * button_text and normal_black_text_color appear only in this holder. mz_theme_color_seagreen
     * and white equal their copies in ColorIds.
     */
    public static final class Colors {
        public static final int button_text = R.color.button_text;
        public static final int mz_theme_color_seagreen = R.color.mz_theme_color_seagreen;
        public static final int normal_black_text_color = R.color.normal_black_text_color;
        public static final int white = R.color.white;
    }

    /**
     * A lower-case mirror of R.color. card_window_bg, mz_banner_view_gradient_cover_color and
     * transparent appear only here. transparent is the R.color counterpart of
     * drawable.transparent.
     */
    public static final class color {
        public static final int card_window_bg = R.color.card_window_bg;
        public static final int mz_banner_view_gradient_cover_color = R.color.mz_banner_view_gradient_cover_color;
        public static final int transparent = R.color.transparent;
    }

    /**
     * Holds R.layout values for setContentView and LayoutInflater.inflate. theme_local_grid_item,
     * theme_online_grid_item and wallpaper_preview_layout share names with R.id fields in IdRes
     * and Ids, but those are separate resources.
     */
    public static final class LayoutRes {
        /**
         * AboutActivity passes this to setContentView before it looks up IdRes.about_version. The
         * view lookup only works after this layout is set as the content.
         */
        public static final int activity_about = R.layout.activity_about;
        public static final int activity_account = R.layout.activity_account;
        public static final int activity_download_manager = R.layout.activity_download_manager;
        public static final int activity_mix = R.layout.activity_mix;
        public static final int activity_mix_theme_detail = R.layout.activity_mix_theme_detail;
        public static final int apply_wallpaper_activity = R.layout.apply_wallpaper_activity;
        public static final int apply_wallpaper_activity_actionbar_view = R.layout.apply_wallpaper_activity_actionbar_view;
        public static final int apply_wallpaper_item = R.layout.apply_wallpaper_item;
        public static final int cloud_grid_view = R.layout.cloud_grid_view;
        public static final int download_item_view = R.layout.download_item_view;
        public static final int font_native_grid_item = R.layout.font_native_grid_item;
        public static final int font_online_grid_item = R.layout.font_online_grid_item;
        public static final int fragment_account = R.layout.fragment_account;
        public static final int fragment_cloud_list = R.layout.fragment_cloud_list;
        public static final int fragment_local_grid = R.layout.fragment_local_grid;
        public static final int local_theme_preview = R.layout.local_theme_preview;
        public static final int mc_search_layout = R.layout.mc_search_layout;
        public static final int mix_style_list_item = R.layout.mix_style_list_item;
        public static final int mix_view_pager_item = R.layout.mix_view_pager_item;
        public static final int restore_progress_activity = R.layout.restore_progress_activity;
        public static final int switch_wallpaper_frequency_group_view = R.layout.switch_wallpaper_frequency_group_view;
        public static final int switch_wallpaper_frequency_list_item = R.layout.switch_wallpaper_frequency_list_item;
        public static final int theme_local_grid_item = R.layout.theme_local_grid_item;
        public static final int theme_online_grid_item = R.layout.theme_online_grid_item;
        public static final int theme_trial_end_dialog = R.layout.theme_trial_end_dialog;
        public static final int update_preference_widget = R.layout.update_preference_widget;
        public static final int wallpaper_grid_item = R.layout.wallpaper_grid_item;
        public static final int wallpaper_photo_select_item = R.layout.wallpaper_photo_select_item;
        public static final int wallpaper_preview_layout = R.layout.wallpaper_preview_layout;
    }

    /**
     * More R.layout values. online_download_layout is also in Layouts. ResourceIds has its own
     * nested LayoutIds class with another member, so a file that imports both needs a qualified
     * name for one of them.
     */
    public static final class LayoutIds {
        public static final int activity_online_comment = R.layout.activity_online_comment;
        public static final int activity_online_theme = R.layout.activity_online_theme;
        public static final int alarm_clock_item = R.layout.alarm_clock_item;
        public static final int category_item_layout = R.layout.category_item_layout;
        public static final int comment_evaluate_dialog = R.layout.comment_evaluate_dialog;
        public static final int comment_item = R.layout.comment_item;
        public static final int comment_star_percent_item = R.layout.comment_star_percent_item;
        public static final int guide_page_anim_view = R.layout.guide_page_anim_view;
        public static final int loading_more_footer_bar = R.layout.loading_more_footer_bar;
        public static final int one_search_associated_word_item = R.layout.one_search_associated_word_item;
        public static final int online_comment_header = R.layout.online_comment_header;
        public static final int online_download_layout = R.layout.online_download_layout;
        public static final int search_associated_word_item = R.layout.search_associated_word_item;
        public static final int search_history_item = R.layout.search_history_item;
        public static final int special_list_item = R.layout.special_list_item;
        public static final int theme_online_detail_header = R.layout.theme_online_detail_header;
        public static final int theme_online_list_item = R.layout.theme_online_list_item;
    }

    /**
     * online_download_layout equals LayoutIds.online_download_layout. activity_guide_page and
     * issue_report appear only here.
     */
    public static final class Layouts {
        public static final int activity_guide_page = R.layout.activity_guide_page;
        public static final int issue_report = R.layout.issue_report;
        public static final int online_download_layout = R.layout.online_download_layout;
    }

    /**
     * A lower-case mirror of R.layout. grid_view here is a layout, while IdRes.grid_view and
     * id.grid_view are the R.id value for a view.
     */
    public static final class layout {
        public static final int activity_common_viewpager = R.layout.activity_common_viewpager;
        public static final int activity_customizecenter = R.layout.activity_customizecenter;
        public static final int grid_view = R.layout.grid_view;
        public static final int grid_view_linear_layout = R.layout.grid_view_linear_layout;
        public static final int theme_preview_activity = R.layout.theme_preview_activity;
    }

    /**
     * Holds an R.array value. Whether it is read with getStringArray, getIntArray or
     * obtainTypedArray depends on what the XML array holds, which this field does not show.
     */
    public static final class ArrayIds {
        public static final int label_item_color = R.array.label_item_color;
    }

    /**
     * A separate holder for one more R.array value. It does not overlap ArrayIds or array.
     */
    public static final class ArrayRes {
        public static final int time_acceleration_entry_value = R.array.time_acceleration_entry_value;
    }

    /**
     * A lower-case mirror of R.array with a single entry.
     */
    public static final class array {
        public static final int main_tab_array = R.array.main_tab_array;
    }

    /**
     * Holds R.plurals values for getQuantityString(id, quantity, args). The quantity only picks
     * the form by the locale's rules: in English, 1 picks the one form and 3 the other form. A %d
     * in the text still needs the number again as a format argument, as in getQuantityString(id,
     * 3, 3). local_delete_pap is also in the lower-case plurals class.
     */
    public static final class PluralRes {
        public static final int font_updates = R.plurals.font_updates;
        public static final int font_updates_complete = R.plurals.font_updates_complete;
        public static final int local_delete_font = R.plurals.local_delete_font;
        public static final int local_delete_pap = R.plurals.local_delete_pap;
        public static final int theme_updates = R.plurals.theme_updates;
        public static final int update_incremental_complete_title = R.plurals.update_incremental_complete_title;
    }

    /**
     * A lower-case mirror of R.plurals. local_delete_ringtone and local_delete_theme appear only
     * here.
     */
    public static final class plurals {
        public static final int local_delete_pap = R.plurals.local_delete_pap;
        public static final int local_delete_ringtone = R.plurals.local_delete_ringtone;
        public static final int local_delete_theme = R.plurals.local_delete_theme;
    }

    /**
     * Holds the same two R.anim entries as anim below, with equal values.
     * Activity.overridePendingTransition takes an enter id first and then an exit id, so the
     * argument order matters when this pair is passed there.
     */
    public static final class AnimRes {
        public static final int mz_search_activity_open_enter_alpha = R.anim.mz_search_activity_open_enter_alpha;
        public static final int mz_search_activity_open_exit_alpha = R.anim.mz_search_activity_open_exit_alpha;
    }

    /**
     * Lower-case twin of AnimRes. Either holder gives the same two ints.
     */
    public static final class anim {
        public static final int mz_search_activity_open_enter_alpha = R.anim.mz_search_activity_open_enter_alpha;
        public static final int mz_search_activity_open_exit_alpha = R.anim.mz_search_activity_open_exit_alpha;
    }

    /**
     * Holds R.menu values for MenuInflater.inflate(id, menu), which adds the resource's items to
     * the menu passed in.
     */
    public static final class Menus {
        public static final int online_theme_menu = R.menu.online_theme_menu;
        public static final int submit_issue = R.menu.submit_issue;
    }

    /**
     * A lower-case mirror of R.menu with one entry. It does not overlap Menus.
     */
    public static final class menu {
        public static final int activity_customize_center_menu = R.menu.activity_customize_center_menu;
    }

    /**
     * Holds an R.xml value. Such a file can be read with Resources.getXml, or given to a
     * preference fragment's addPreferencesFromResource when its root is a preference screen.
     */
    public static final class XmlIds {
        public static final int setting = R.xml.setting;
    }

    /**
     * A lower-case mirror of R.xml. debug_util here is the XML file; StringIds.debug_util is a
     * string with the same name.
     */
    public static final class xml {
        public static final int debug_util = R.xml.debug_util;
        public static final int setting_for_lock_screen_poster = R.xml.setting_for_lock_screen_poster;
    }

    /**
     * Holds an R.style value. A style id is used where a theme resource is taken, for instance as
     * the theme argument of a Dialog or AlertDialog.Builder constructor.
     */
    public static final class StyleRes {
        public static final int Theme_Flyme_Light_Dialog_Alert = R.style.Theme_Flyme_Light_Dialog_Alert;
    }

    /**
     * R.styleable gives one int[] of attribute ids per styleable and one index constant per
     * attribute. A view passes the array to obtainStyledAttributes, reads each attribute from the
     * returned TypedArray at the matching index, and then calls recycle. The array fields here
     * refer to the same array object as R, since assigning an array copies only the reference.
     */
    public static final class StyleableRes {
        public static final int[] BlingBlingCollectView = R.styleable.BlingBlingCollectView;
        /**
         * This index is valid only in a TypedArray obtained with BlingBlingCollectView above. In a
         * TypedArray from DivergingLightImageView it would read whatever attribute sits at the
         * same position.
         */
        public static final int BlingBlingCollectView_bling_anim_height = R.styleable.BlingBlingCollectView_bling_anim_height;
        public static final int BlingBlingCollectView_collect_src = R.styleable.BlingBlingCollectView_collect_src;
        public static final int BlingBlingCollectView_uncollect_src = R.styleable.BlingBlingCollectView_uncollect_src;
        public static final int[] DivergingLightImageView = R.styleable.DivergingLightImageView;
        /**
         * These three indexes belong to DivergingLightImageView above and are not interchangeable
         * with the BlingBlingCollectView indexes, even where the values happen to match.
         */
        public static final int DivergingLightImageView_anim_height = R.styleable.DivergingLightImageView_anim_height;
        public static final int DivergingLightImageView_animation_src = R.styleable.DivergingLightImageView_animation_src;
        public static final int DivergingLightImageView_default_src = R.styleable.DivergingLightImageView_default_src;
    }

    /**
     * Holds one more styleable array and its index, apart from StyleableRes.
     * GuidePageAnimView_package_name pairs only with a TypedArray obtained from GuidePageAnimView.
     */
    public static final class StyleableIds {
        public static final int[] GuidePageAnimView = R.styleable.GuidePageAnimView;
        public static final int GuidePageAnimView_package_name = R.styleable.GuidePageAnimView_package_name;
    }

    /**
     * Private, so AppResources itself is never instantiated. The nested holders declare no
     * constructor and get the default public one, but they have no instance members, so their
     * fields are used statically.
     */
    private AppResources() {
    }
}
