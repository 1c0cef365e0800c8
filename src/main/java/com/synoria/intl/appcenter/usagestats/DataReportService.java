/*
 * Collects app usage events from anywhere in the app and forwards them, on this IntentService's
 * worker thread, to the UsageStatsProxy3 statistics library or to PageTracker. Static methods pack
 * each event into an Intent aimed at this same service. Usage-stats events start the service
 * directly, while add, report and remove calls go through a main-thread Handler that starts it.
 * onHandleIntent unpacks each Intent by its action and rebuilds a per-event parameter map before
 * sending. Caller values and extra keys must stay paired per event id. The tracked current page
 * and the page remembered at the last detail click are static state shared by all calls.
 */
package com.synoria.intl.appcenter.usagestats;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.meizu.statsapp.v3.UsageStatsProxy3;
import com.synoria.intl.appcenter.application.AppCenterApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * IntentService whose public static methods run on the caller's thread and only build Intents
 * addressed to itself. The real work happens later in onHandleIntent, on the single worker thread
 * IntentService provides, which handles one Intent at a time in the order they were started.
 * Callers need no instance, because the methods fetch the application Context themselves.
 */
public class DataReportService extends IntentService {

    /**
     * Main-looper Handler shared by addEvent, reportEvent and removeEvent. Each message's what
     * code picks a dispatch method, and its obj is the Intent to start. The field is
     * package-private, so code in this package can also post to it.
     */
    static final Handler handler;

    /**
     * Page that was current when the last event_click_to_app_detail was handled. It is written and
     * read only inside reportUsageStatsEvent, so the class lock guards it, and it is attached as
     * upperpage to the next page_app_detail_show. It stays null until the first such click is
     * handled.
     */
    private static String upperPage;

    static  {
        // Built in the static initializer, so it exists as soon as the class loads. Because it is
        // bound to the main looper, handleMessage runs on the main thread whatever thread posted
        // the message, and messages run in the order they were posted.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Codes 100 to 103 map to the add, report, remove and focus dispatches, and any
                // other what value is dropped silently. The senders in this class place an Intent
                // in obj and each branch casts on that assumption, so any other obj type under
                // these codes would throw ClassCastException on the main thread.
                switch (msg.what) {
                    case 100:
                        dispatchAddEvent((Intent) msg.obj);
                        break;
                    case 101:
                        dispatchReportEvent((Intent) msg.obj);
                        break;
                    case 102:
                        dispatchRemoveEvent((Intent) msg.obj);
                        break;
                    case 103:
                        dispatchAddFocusEvent((Intent) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * IntentService uses the name passed to the superclass to name its worker thread.
     */
    public DataReportService() {
        super("DataReportService");
    }

    /**
     * Starts the service with the Intent exactly as given, with no checks. An Intent carrying the
     * action.add_focus_event action is routed by onHandleIntent to PageTracker.addFocusEvent.
     */
    private static void dispatchAddFocusEvent(Intent intent) {
        Context context = getAppContext();
        context.startService(intent);
    }

    /**
     * Reached from message code 100, posted by addEvent. Starting the service here means the
     * action.add_event Intent enters the service queue from the main thread, after whatever the
     * main loop had already queued.
     */
    private static void dispatchAddEvent(Intent intent) {
        Context context = getAppContext();
        context.startService(intent);
    }

    /**
     * Reached from code 101, queued by reportEvent. onHandleIntent later routes its
     * action.report_event Intent to PageTracker.reportEvent.
     */
    private static void dispatchReportEvent(Intent intent) {
        Context context = getAppContext();
        context.startService(intent);
    }

    /**
     * Reached from code 102, queued by removeEvent. The Intent carries only a name extra and no
     * params.
     */
    private static void dispatchRemoveEvent(Intent intent) {
        Context context = getAppContext();
        context.startService(intent);
    }

    /**
     * Packs one usage-stats event into an Intent and starts this service right away on the
     * caller's thread, without going through the Handler. It can therefore reach the service ahead
     * of an earlier addEvent or reportEvent call whose start is still waiting in the main loop.
     * The values are positional, and their meaning depends on action. onHandleIntent later hands
     * the Intent to reportUsageStatsEvent, which reads the same extras back by key.
     */
    public synchronized static void reportUsageStats(String page, String action, String... values) {

        Context context = getAppContext();
        Intent intent = new Intent(context, DataReportService.class);
        intent.setAction("action.report_usage_stats");
        // A null or empty page falls back to the page PageTracker reports at call time, not at
        // handling time. For example, reportUsageStats("", "page_start") stores whatever page is
        // current now, even if the page changes before the worker runs. If the tracker has no page
        // either, the null reaches sendEvent or onPageStart, which log an error and send nothing.
        if (page == null || page.length() <= 0) {
            page = getPageTracker().getCurrentPage();
        }
        intent.putExtra("page", page);
        intent.putExtra("action", action);
        // With null or no values, only page and action are stored, so every per-event key read
        // back later is null in the rebuilt map. page_start and page_stop have no case here, so
        // any values passed with them are ignored anyway.
        if (values != null && values.length > 0) {
                // Switching on a String throws NullPointerException when action is null. Each case
                // indexes values directly, so a call must pass at least as many values as its case
                // reads, else ArrayIndexOutOfBoundsException; event_lottery_status, for example,
                // needs four. Actions with no case are still sent, carrying only page and action.
                // A new event needs matching keys here and in reportUsageStatsEvent, or its params
                // are lost.
                switch (action) {
                    case "event_push_msg_switch_click":
                        intent.putExtra("state", values[0]);
                        break;
                    // Takes three values in order: message id, message name and the show flag. For
                    // example, reportUsageStats(page, "event_pass_through_msg", "7", "sale", "1")
                    // yields msg_id 7, msg_name sale and is_show 1.
                    case "event_pass_through_msg":
                        intent.putExtra("msg_id", values[0]);
                        intent.putExtra("msg_name", values[1]);
                        intent.putExtra("is_show", values[2]);
                        break;
                    // The three flow-ball events share one layout by falling through: values[0] is
                    // the ball id and values[1] its name.
                    case "event_flowball_content_click":
                    case "event_flowball_close_click":
                    case "event_flowball_show":
                        intent.putExtra("ball_id", values[0]);
                        intent.putExtra("ball_name", values[1]);
                        break;
                    case "event_app_dt_write_review_click":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        break;
                    case "event_themes_show":
                    case "event_themes_event":
                    case "event_themes_res_success":
                        intent.putExtra("event_id", values[0]);
                        intent.putExtra("event_name", values[1]);
                        break;
                    case "event_me_account_click":
                        intent.putExtra("state", values[0]);
                        break;
                    case "event_review_add_result":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        intent.putExtra("result", values[2]);
                        break;
                    case "event_review_login_click":
                    case "event_review_write_click":
                    case "event_review_install_click":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        break;
                    case "event_featured_loaddata":
                        intent.putExtra("result", values[0]);
                        intent.putExtra("type", values[1]);
                        break;
                    case "event_nineapps_check":
                        intent.putExtra("result", values[0]);
                        break;
                    case "event_lottery_status":
                        intent.putExtra("status", values[0]);
                        intent.putExtra("award_id", values[1]);
                        intent.putExtra("activity_id", values[2]);
                        intent.putExtra("award_name", values[3]);
                        break;
                    case "event_h5_show":
                        intent.putExtra("activity_id", values[0]);
                        intent.putExtra("activity_name", values[1]);
                        break;
                    case "event_app_open":
                        intent.putExtra("app_package", values[0]);
                        intent.putExtra("collection_id", values[1]);
                        intent.putExtra("activity_id", values[2]);
                        break;
                        // The four sysapp cases below do not share one argument order.
                        // request_list and download_res take result first, while install_res takes
                        // it last, so values built for one cannot be passed unchanged to another.
                        case "event_sysapp_request_list":
                            intent.putExtra("result", values[0]);
                            intent.putExtra("cur_version", values[1]);
                            intent.putExtra("target_version", values[2]);
                            intent.putExtra("app_package", values[3]);
                            break;
                        case "event_sysapp_request_download":
                            intent.putExtra("result", values[0]);
                            break;
                        case "event_sysapp_download_res":
                            intent.putExtra("result", values[0]);
                            intent.putExtra("cur_version", values[1]);
                            intent.putExtra("target_version", values[2]);
                            intent.putExtra("app_package", values[3]);
                            break;
                        case "event_sysapp_install_res":
                            intent.putExtra("cur_version", values[0]);
                            intent.putExtra("target_version", values[1]);
                            intent.putExtra("app_package", values[2]);
                            intent.putExtra("result", values[3]);
                            break;
                    case "event_ad_client_receive":
                        intent.putExtra("count", values[0]);
                        intent.putExtra("real_count", values[1]);
                        break;
                    case "event_ad_client_request":
                        intent.putExtra("provider", values[0]);
                        intent.putExtra("type", values[1]);
                        break;
                    case "event_feedback_submit_fail":
                        intent.putExtra("error", values[0]);
                        break;
                    case "event_feedback_submit_click":
                        intent.putExtra("type", values[0]);
                        intent.putExtra("pic_count", values[1]);
                        break;
                    case "event_download_confirm_dialog":
                        intent.putExtra("btn_click", values[0]);
                        break;
                    case "event_pause_click":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        break;
                    case "event_resume_click":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        break;
                    case "event_google_gms_install":
                        intent.putExtra("source", values[0]);
                        break;
                    case "event_hotapps_to_gms":
                        intent.putExtra("source", values[0]);
                        intent.putExtra("sub_source", values[1]);
                        break;
                    case "icon_show_fail":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        intent.putExtra("url", values[2]);
                        intent.putExtra("collection_id", values[3]);
                        break;
                    case "request_timeout":
                        intent.putExtra("url_type", values[0]);
                        break;
                    case "request_loading_time":
                        intent.putExtra("url_type", values[0]);
                        intent.putExtra("duration", values[1]);
                        break;
                    case "event_start_main_page_source":
                        intent.putExtra("source", values[0]);
                        intent.putExtra("sub_source", values[1]);
                        break;
                    case "event_google_popup_show":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        intent.putExtra("source", values[2]);
                        intent.putExtra("sub_source", values[3]);
                        intent.putExtra("collection_id", values[4]);
                        break;
                    case "event_google_popup_install":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        intent.putExtra("source", values[2]);
                        intent.putExtra("sub_source", values[3]);
                        intent.putExtra("collection_id", values[4]);
                        break;
                    case "event_google_popup_cancel":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        intent.putExtra("source", values[2]);
                        intent.putExtra("sub_source", values[3]);
                        intent.putExtra("collection_id", values[4]);
                        break;
                    case "event_search_commit":
                        intent.putExtra("keyword_from", values[0]);
                        intent.putExtra("keyword", values[1]);
                        intent.putExtra("collection_id", values[2]);
                        intent.putExtra("search_id", values[3]);
                        break;
                    case "event_serach_hotword_click":
                        intent.putExtra("keyword", values[0]);
                        intent.putExtra("type", values[1]);
                        intent.putExtra("position", values[2]);
                        intent.putExtra("highlight", values[3]);
                        break;
                    case "event_search_bar_click":
                        intent.putExtra("tab", values[0]);
                        break;
                    case "event_cp_active":
                        intent.putExtra("cp_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        intent.putExtra("app_name", values[2]);
                        intent.putExtra("price", values[3]);
                        intent.putExtra("state", values[4]);
                        break;
                    case "event_search_other_click":
                        intent.putExtra("keyword", values[0]);
                        intent.putExtra("search_id", values[1]);
                        break;
                    case "page_search_sensitive":
                        intent.putExtra("keyword", values[0]);
                        intent.putExtra("search_id", values[1]);
                        break;
                    // Takes the app name, then the package. The upperpage field is not passed by
                    // the caller but is added on the worker from upperPage.
                    case "page_app_detail_show":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        break;
                    case "event_app_screenshot_click":
                        intent.putExtra("position", values[0]);
                        intent.putExtra("app_name", values[1]);
                        intent.putExtra("app_package", values[2]);
                        break;
                    case "event_app_wizard_install_click":
                        intent.putExtra("preset_count", values[0]);
                        intent.putExtra("real_count", values[1]);
                        intent.putExtra("type", values[2]);
                        break;
                    // values[0] is stored under the key page, replacing the page extra set above.
                    // Since onHandleIntent reads that key as the event's page, a banner event is
                    // sent under values[0], not under the page argument. Six values are required.
                    case "event_banner_show":
                        intent.putExtra("page", values[0]);
                        intent.putExtra("app_name", values[1]);
                        intent.putExtra("app_package", values[2]);
                        intent.putExtra("collection_name", values[3]);
                        intent.putExtra("collection_id", values[4]);
                        intent.putExtra("position", values[5]);
                        break;
                    case "event_remove_download_task":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        break;
                    case "event_uninstall_click":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        break;
                    case "event_app_wizard_skip":
                        intent.putExtra("type", values[0]);
                        break;
                    case "page_updates_show":
                        intent.putExtra("count", values[0]);
                        break;
                    case "event_update_all_click":
                        intent.putExtra("count", values[0]);
                        break;
                    case "page_update_history_show":
                        intent.putExtra("count", values[0]);
                        break;
                    case "event_catalog_all_cat_click":
                        intent.putExtra("catalog_id", values[0]);
                        intent.putExtra("catalog_name", values[1]);
                        intent.putExtra("position", values[2]);
                        break;
                    case  "event_catalog_pop_cat_click":
                        intent.putExtra("catalog_id", values[0]);
                        intent.putExtra("catalog_name", values[1]);
                        intent.putExtra("position", values[2]);
                        break;
                    // Reads values[0] to values[16] in the order listed, so seventeen values are
                    // required.
                    case  "event_item_exposure":
                        intent.putExtra("block_type", values[0]);
                        intent.putExtra("block_x_pos", values[1]);
                        intent.putExtra("block_y_pos", values[2]);
                        intent.putExtra("collection_id", values[3]);
                        intent.putExtra("collection_name", values[4]);
                        intent.putExtra("collection_pos", values[5]);
                        intent.putExtra("show_pos", values[6]);
                        intent.putExtra("install_flag", values[7]);
                        intent.putExtra("item_type", values[8]);
                        intent.putExtra("app_name", values[9]);
                        intent.putExtra("app_package", values[10]);
                        intent.putExtra("item_x_position", values[11]);
                        intent.putExtra("item_y_position", values[12]);
                        intent.putExtra("abtest_id", values[13]);
                        intent.putExtra("type", values[14]);
                        intent.putExtra("ad_provider", values[15]);
                        intent.putExtra("ad_type", values[16]);
                        // Overwrites the page extra with the page PageTracker reports now. An
                        // exposure is therefore always sent under the current tracked page, even
                        // when the caller passed a different page.
                        intent.putExtra("page", getCurrentPage());
                        break;
                    case  "event_app_dt_review_more_click":
                        intent.putExtra("review_count", values[0]);
                        intent.putExtra("app_name", values[1]);
                        intent.putExtra("app_package", values[2]);
                        break;
                    case "event_app_dt_similar_apps":
                        intent.putExtra("app_count", values[0]);
                        intent.putExtra("app_name", values[1]);
                        intent.putExtra("app_package", values[2]);
                        break;
                    case "event_app_dt_similar_app_click":
                        intent.putExtra("related_app_package", values[0]);
                        intent.putExtra("related_app_name", values[1]);
                        intent.putExtra("app_package", values[2]);
                        intent.putExtra("app_name", values[3]);
                        intent.putExtra("position", values[4]);
                        break;
                    case "event_app_dt_catalog_i_click":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        intent.putExtra("catalog_id", values[2]);
                        intent.putExtra("catalog_name", values[3]);
                        break;
                    case "event_app_dt_similar_i_click":
                    case "event_app_dt_permission_click":
                    case "page_app_detail_not_find":
                    case "event_app_dt_similar_m_click":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        break;
                    case "page_similar_app_show":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        intent.putExtra("count", values[2]);
                        break;
                    case "page_permission_detail_show":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        intent.putExtra("count", values[2]);
                        break;
                    case "event_catalog_rank_show":
                        intent.putExtra("catalog_id", values[0]);
                        intent.putExtra("catalog_name", values[1]);
                        intent.putExtra("with_bar", values[2]);
                        break;
                    case "page_all_review_show":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        intent.putExtra("count", values[2]);
                        break;
                    case "event_update_request_list":
                        intent.putExtra("result", values[0]);
                        intent.putExtra("count", values[1]);
                        intent.putExtra("error", values[2]);
                        break;
                    case "event_update_request_download":
                        intent.putExtra("result", values[0]);
                        intent.putExtra("count", values[1]);
                        intent.putExtra("error", values[2]);
                        break;
                    // Install and update clicks share seventeen positional values. values[9] is
                    // written to the page key, so, as in the banner case, it replaces the page the
                    // event is sent under.
                    case "event_install_click":
                    case "event_update_click":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_position", values[1]);
                        intent.putExtra("app_package", values[2]);
                        intent.putExtra("collection_id", values[3]);
                        intent.putExtra("keyword", values[4]);
                        intent.putExtra("search_id", values[5]);
                        intent.putExtra("channel", values[6]);
                        intent.putExtra("source", values[7]);
                        intent.putExtra("action_type", values[8]);
                        intent.putExtra("page", values[9]);
                        intent.putExtra("abtest_id", values[10]);
                        intent.putExtra("activity_id", values[11]);
                        intent.putExtra("block_type", values[12]);
                        intent.putExtra("block_y_pos", values[13]);
                        intent.putExtra("type", values[14]);
                        intent.putExtra("ad_provider", values[15]);
                        intent.putExtra("ad_type", values[16]);
                        break;
                    // Carries seven values. When the worker handles this event, it also records
                    // the then-current page as upperPage, which the next page_app_detail_show
                    // reports.
                    case "event_click_to_app_detail":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_position", values[1]);
                        intent.putExtra("app_package", values[2]);
                        intent.putExtra("collection_id", values[3]);
                        intent.putExtra("keyword", values[4]);
                        intent.putExtra("search_id", values[5]);
                        intent.putExtra("keyword_from", values[6]);
                        break;
                    // Both search-ad events take six values. values[5] replaces the page extra and
                    // becomes the page the event is sent under.
                    case "event_search_ad_item_click":
                    case "event_search_ad_item_show":
                        intent.putExtra("app_name", values[0]);
                        intent.putExtra("app_package", values[1]);
                        intent.putExtra("keyword", values[2]);
                        intent.putExtra("search_id", values[3]);
                        intent.putExtra("keyword_from", values[4]);
                        intent.putExtra("page", values[5]);
                        break;
                    case "event_redot_show":
                        intent.putExtra("feature", values[0]);
                        intent.putExtra("location", values[1]);
                        break;
                    // Writes the already resolved page back under the same key, so the stored page
                    // is unchanged; only values[0] adds information.
                    case "event_network_err_show":
                        intent.putExtra("type", values[0]);
                        intent.putExtra("page", page);
                        break;
                    case "event_update_notify_show":
                        intent.putExtra("type", values[0]);
                        break;
                    case "event_block_cletion_more_click":
                        intent.putExtra("block_id", values[0]);
                        intent.putExtra("block_type", values[1]);
                        intent.putExtra("collection_id", values[2]);
                        intent.putExtra("collection_name", values[3]);
                        break;
                    case "event_block_app_more_click":
                        intent.putExtra("block_id", values[0]);
                        intent.putExtra("block_type", values[1]);
                        intent.putExtra("app_name", values[2]);
                        intent.putExtra("app_package", values[3]);
                        break;

                    case "event_splash_show":
                        intent.putExtra("name", values[0]);
                        intent.putExtra("id", values[1]);
                        break;

                    case "event_featured_entrance_click":
                        intent.putExtra("pos", values[0]);
                        intent.putExtra("name", values[1]);
                        break;

                    case "event_selfupdate_switch_click":
                        intent.putExtra("state", values[0]);
                        break;

                    // The last mapped event: result and page_content_id come from values[0] and
                    // values[1].
                    case "event_pull_to_refresh":
                        intent.putExtra("result", values[0]);
                        intent.putExtra("page_content_id", values[1]);
                        break;
                }
            }
        // The Intent is queued for the worker and this method returns at once, without waiting for
        // the event to be sent.
        context.startService(intent);
    }

    /**
     * Only updates PageTracker's current page. It builds no Intent and starts nothing, so later
     * calls that fall back to the current page see the new value immediately.
     */
    public static void setPage(String page) {
            getPageTracker().setCurrentPage(page);
    }

    /**
     * Queues an action.add_event Intent through the main-thread Handler with code 100 instead of
     * starting the service here, so the start happens on the main thread after messages already
     * posted. onHandleIntent finally calls PageTracker.addEvent with the name and params.
     */
    public synchronized static void addEvent(@NonNull String event, @Nullable HashMap<String, String> params) {
        Context context = getAppContext();
        Intent intent = new Intent(context, DataReportService.class);
        intent.setAction("action.add_event");
        intent.putExtra("name", event);
        // The HashMap is stored as a Serializable extra and may be null. onHandleIntent reads it
        // back with getSerializableExtra, which gives null when none was stored.
        intent.putExtra("params", params);
        Message msg =  handler.obtainMessage(100, intent);
        handler.sendMessage(msg);
    }

    /**
     * Follows the same path as addEvent, but is tagged action.report_event with message code 101
     * and ends in PageTracker.reportEvent on the worker thread.
     */
    public synchronized static void reportEvent(@NonNull String event, @Nullable HashMap<String, String> params) {
        Context context = getAppContext();
        Intent intent = new Intent(context, DataReportService.class);
        intent.setAction("action.report_event");
        intent.putExtra("name", event);
        intent.putExtra("params", params);
        Message msg =  handler.obtainMessage(101, intent);
        handler.sendMessage(msg);
    }


    /**
     * Sends a search page's event now, with its params (the page among them).
     */
    public static void reportSearchEvent(String event, HashMap<String, String> params) {
        // Runs normalizeEvent on the caller's thread, not on the service. It fills in a missing
        // page param and sends only the ids normalizeEvent maps; the request id and unknown ids
        // are not sent. The params map is changed in place, and a null map throws
        // NullPointerException at its first get.
        normalizeEvent(event, params);
    }

    /**
     * Writes an event's name to the log only.
     */
    public static void logEvent(String event) {
        // Logs at debug level only, so it has no effect on what the statistics library receives.
        Log.d("HotApps.DataReport", "HotApps event: " + event);
    }

    /**
     * Uses the same Handler route with code 102. Only the event name travels in the Intent, and
     * PageTracker.removeEvent is called with it on the worker.
     */
    public synchronized static void removeEvent(@NonNull String event) {
        Context context = getAppContext();
        Intent intent = new Intent(context, DataReportService.class);
        intent.setAction("action.remove_event");
        intent.putExtra("name", event);
        Message msg =  handler.obtainMessage(102, intent);
        handler.sendMessage(msg);
    }

    /**
     * Runs on the IntentService worker thread, one Intent at a time, and routes by the action the
     * static methods set. Switching on a null action would throw NullPointerException; every
     * Intent built in this class sets one. Actions with no case are ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        switch (action) {
            // Usage-stats Intents carry the event id under the extra key action, which is separate
            // from the Intent's own action. The whole Intent is passed on so that
            // reportUsageStatsEvent can read the per-event extras.
            case "action.report_usage_stats":
                String page = intent.getStringExtra("page");
                String eventId = intent.getStringExtra("action");
                reportUsageStatsEvent(eventId, page, intent);
                break;
            case "action.add_focus_event":
                String name = intent.getStringExtra("name");
                // Unchecked cast of the Serializable extra. A missing extra stays null, and a
                // value of another type would throw ClassCastException here.
                HashMap<String, String> vparams = (HashMap<String, String>) intent.getSerializableExtra("params");
                getPageTracker().addFocusEvent(name, vparams);
                break;
            case "action.add_event":
                // name and vparams are declared in the focus branch and reused here, because all
                // cases of one switch share a scope.
                name = intent.getStringExtra("name");
                vparams = (HashMap<String, String>) intent.getSerializableExtra("params");
                getPageTracker().addEvent(name, vparams);
                break;
            case "action.report_event":
                name = intent.getStringExtra("name");
                vparams = (HashMap<String, String>) intent.getSerializableExtra("params");
                getPageTracker().reportEvent(name, vparams);
                break;
            case "action.remove_event":
                name = intent.getStringExtra("name");
                getPageTracker().removeEvent(name);
                break;
        }
    }

    /**
     * Rebuilds a parameter map for eventId from the extras reportUsageStats wrote, then sends it
     * under page. Extras the sender never set come back as null map values. Holding the class lock
     * also guards upperPage, which this method both reads and writes.
     */
    private static synchronized void reportUsageStatsEvent(String eventId, String page, Intent data) {
        // A fresh map is made per call, so no params carry over from one event to the next.
        Map<String, String> params = new HashMap<>();
        // A null eventId throws NullPointerException here. For example, reportUsageStats(page,
        // null) with no values skips the sender's switch, stores a null action extra, and fails
        // only now, on the worker.
        switch (eventId) {
            case "event_push_msg_switch_click":
                params.put("state", data.getStringExtra("state"));
                break;
            case "event_pass_through_msg":
                params.put("msg_id", data.getStringExtra("msg_id"));
                params.put("msg_name", data.getStringExtra("msg_name"));
                params.put("is_show", data.getStringExtra("is_show"));
                break;
            case "event_flowball_content_click":
            case "event_flowball_close_click":
            case "event_flowball_show":
                params.put("ball_id", data.getStringExtra("ball_id"));
                params.put("ball_name", data.getStringExtra("ball_name"));
                break;
            case "event_app_dt_write_review_click":
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("app_name", data.getStringExtra("app_name"));
                break;
            case "event_themes_show":
            case "event_themes_event":
            case "event_themes_res_success":
                params.put("event_id", data.getStringExtra("event_id"));
                params.put("event_name", data.getStringExtra("event_name"));
                break;
            case "event_me_account_click":
                params.put("state", data.getStringExtra("state"));
                break;
            case "event_review_add_result":
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("result", data.getStringExtra("result"));
                break;
            case "event_review_login_click":
            case "event_review_write_click":
            case "event_review_install_click":
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_package", data.getStringExtra("app_package"));
                break;
            case "event_featured_loaddata":
                params.put("result", data.getStringExtra("result"));
                params.put("type", data.getStringExtra("type"));
                break;
            case "event_nineapps_check":
                params.put("result", data.getStringExtra("result"));
                break;
            case "event_lottery_status":
                params.put("status", data.getStringExtra("status"));
                params.put("award_id", data.getStringExtra("award_id"));
                params.put("award_name", data.getStringExtra("award_name"));
                params.put("activity_id", data.getStringExtra("activity_id"));
                break;
            case "event_h5_show":
                params.put("activity_name", data.getStringExtra("activity_name"));
                params.put("activity_id", data.getStringExtra("activity_id"));
                break;
            case "event_app_open":
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("collection_id", data.getStringExtra("collection_id"));
                params.put("activity_id", data.getStringExtra("activity_id"));
                break;
                case "event_sysapp_request_list":
                    params.put("result", data.getStringExtra("result"));
                    params.put("cur_version", data.getStringExtra("cur_version"));
                    params.put("target_version", data.getStringExtra("target_version"));
                    params.put("app_package", data.getStringExtra("app_package"));
                    break;
                case "event_sysapp_request_download":
                    params.put("result", data.getStringExtra("result"));
                    break;
                case "event_sysapp_download_res":
                    params.put("result", data.getStringExtra("result"));
                    params.put("cur_version", data.getStringExtra("cur_version"));
                    params.put("target_version", data.getStringExtra("target_version"));
                    params.put("app_package", data.getStringExtra("app_package"));
                    break;
                case "event_sysapp_install_res":
                    params.put("cur_version", data.getStringExtra("cur_version"));
                    params.put("target_version", data.getStringExtra("target_version"));
                    params.put("app_package", data.getStringExtra("app_package"));
                    params.put("result", data.getStringExtra("result"));
                    break;
            case "event_ad_client_receive":
                params.put("count", data.getStringExtra("count"));
                params.put("real_count", data.getStringExtra("real_count"));
                break;
            case "event_ad_client_request":
                params.put("provider", data.getStringExtra("provider"));
                params.put("type", data.getStringExtra("type"));
                break;
            case "event_feedback_submit_fail":
                params.put("error", data.getStringExtra("error"));
                break;
            case "event_feedback_submit_click":
                params.put("type", data.getStringExtra("type"));
                params.put("pic_count", data.getStringExtra("pic_count"));
                break;
            case "event_download_confirm_dialog":
                params.put("btn_click", data.getStringExtra("btn_click"));
                break;
            case "event_pause_click":
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_package", data.getStringExtra("app_package"));
                break;
            case "event_resume_click":
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_package", data.getStringExtra("app_package"));
                break;
            case "event_google_gms_install":
                params.put("source", data.getStringExtra("source"));
                break;
            case "event_hotapps_to_gms":
                params.put("source", data.getStringExtra("source"));
                params.put("sub_source", data.getStringExtra("sub_source"));
                break;
            case "icon_show_fail":
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("url", data.getStringExtra("url"));
                params.put("collection_id", data.getStringExtra("collection_id"));
                break;
            case "request_timeout":
                params.put("url_type", data.getStringExtra("url_type"));
                break;
            case "request_loading_time":
                params.put("url_type", data.getStringExtra("url_type"));
                params.put("duration", data.getStringExtra("duration"));
                break;
            case "event_start_main_page_source":
                params.put("source", data.getStringExtra("source"));
                params.put("sub_source", data.getStringExtra("sub_source"));
                break;
            // page_start and page_stop are the only ids that skip sendEvent. They return right
            // after forwarding page to the page-tracking calls, and the map built so far is
            // discarded.
            case "page_start":
                onPageStart(page);
                return;
            case "page_stop":
                onPageStop(page);
                return;
            case "event_google_popup_show":
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("source", data.getStringExtra("source"));
                params.put("sub_source", data.getStringExtra("sub_source"));
                params.put("collection_id", data.getStringExtra("collection_id"));
                break;
            case "event_google_popup_install":
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("source", data.getStringExtra("source"));
                params.put("sub_source", data.getStringExtra("sub_source"));
                params.put("collection_id", data.getStringExtra("collection_id"));
                break;
            case "event_google_popup_cancel":
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("source", data.getStringExtra("source"));
                params.put("sub_source", data.getStringExtra("sub_source"));
                params.put("collection_id", data.getStringExtra("collection_id"));
                break;
            case  "event_search_commit":
                params.put("keyword_from", data.getStringExtra("keyword_from"));
                params.put("keyword", data.getStringExtra("keyword"));
                params.put("collection_id", data.getStringExtra("collection_id"));
                params.put("search_id", data.getStringExtra("search_id"));
                break;
            case  "event_serach_hotword_click":
                params.put("keyword", data.getStringExtra("keyword"));
                params.put("type", data.getStringExtra("type"));
                params.put("position", data.getStringExtra("position"));
                params.put("highlight", data.getStringExtra("highlight"));
                break;
            case "event_search_bar_click":
                params.put("tab", data.getStringExtra("tab"));
                break;
            case "event_cp_active":
                params.put("tab", data.getStringExtra("tab"));
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("price", data.getStringExtra("price"));
                params.put("state", data.getStringExtra("state"));
                params.put("cp_name", data.getStringExtra("cp_name"));
                break;
            case "event_search_other_click":
                params.put("keyword",data.getStringExtra("keyword"));
                params.put("search_id", data.getStringExtra("search_id"));
                break;
            case "page_search_sensitive":
                params.put("keyword", data.getStringExtra("keyword"));
                params.put("search_id", data.getStringExtra("search_id"));
                break;
            case "page_app_detail_show":
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("app_name", data.getStringExtra("app_name"));
                // Adds the page recorded by the last handled event_click_to_app_detail, or null if
                // none has been handled yet. For example, a click handled while the tracked page
                // is search makes the following detail show carry upperpage search.
                params.put("upperpage", upperPage);
                break;
            case "event_app_screenshot_click":
                params.put("position", data.getStringExtra("position"));
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("app_name", data.getStringExtra("app_name"));
                break;
            case "event_app_wizard_install_click":
                params.put("preset_count", data.getStringExtra("preset_count"));
                params.put("real_count", data.getStringExtra("real_count"));
                params.put("type", data.getStringExtra("type"));
                break;
            case "event_banner_show":
                // The page key read here is the one the banner caller passed as values[0], the
                // same value used as this event's page.
                params.put("page", data.getStringExtra("page"));
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("collection_name", data.getStringExtra("collection_name"));
                params.put("collection_id", data.getStringExtra("collection_id"));
                params.put("position", data.getStringExtra("position"));
                break;
            case "event_remove_download_task":
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_package", data.getStringExtra("app_package"));
                break;
            case "event_uninstall_click":
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_package", data.getStringExtra("app_package"));
                break;
            case "event_app_wizard_skip":
                params.put("type", data.getStringExtra("type"));
                break;
            case "page_updates_show":
                params.put("count", data.getStringExtra("count"));
                break;
            case "event_update_all_click":
                params.put("count", data.getStringExtra("count"));
                break;
            case "page_update_history_show":
                params.put("count", data.getStringExtra("count"));
                break;
            case "event_catalog_all_cat_click":
                params.put("catalog_id", data.getStringExtra("catalog_id"));
                params.put("catalog_name", data.getStringExtra("catalog_name"));
                params.put("position", data.getStringExtra("position"));
                break;
            case "event_catalog_pop_cat_click":
                params.put("catalog_id", data.getStringExtra("catalog_id"));
                params.put("catalog_name", data.getStringExtra("catalog_name"));
                params.put("position", data.getStringExtra("position"));
                params.put("catalog_id", data.getStringExtra("catalog_id"));
                break;
            case "event_item_exposure":
                params.put("block_type", data.getStringExtra("block_type"));
                params.put("block_x_pos", data.getStringExtra("block_x_pos"));
                params.put("block_y_pos", data.getStringExtra("block_y_pos"));
                params.put("collection_id", data.getStringExtra("collection_id"));
                params.put("collection_name", data.getStringExtra("collection_name"));
                params.put("collection_pos", data.getStringExtra("collection_pos"));
                params.put("show_pos", data.getStringExtra("show_pos"));
                params.put("install_flag", data.getStringExtra("install_flag"));
                params.put("item_type", data.getStringExtra("item_type"));
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("item_x_position", data.getStringExtra("item_x_position"));
                params.put("item_y_position", data.getStringExtra("item_y_position"));
                // For exposures the sender replaced the page extra with the tracked current page,
                // so the map's page matches the event's page.
                params.put("page", data.getStringExtra("page"));
                params.put("abtest_id", data.getStringExtra("abtest_id"));
                params.put("type", data.getStringExtra("type"));
                params.put("ad_provider", data.getStringExtra("ad_provider"));
                params.put("ad_type", data.getStringExtra("ad_type"));
                break;

            case "page_similar_app_show":
                params.put("count", data.getStringExtra("count"));
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("app_name", data.getStringExtra("app_name"));
                break;

            case "page_permission_detail_show":
                params.put("count", data.getStringExtra("count"));
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("app_name", data.getStringExtra("app_name"));
                break;

            case  "event_catalog_rank_show":
                params.put("catalog_id", data.getStringExtra("catalog_id"));
                params.put("catalog_name", data.getStringExtra("catalog_name"));
                params.put("with_bar", data.getStringExtra("with_bar"));
                break;

            case "page_all_review_show":
                params.put("count", data.getStringExtra("count"));
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("app_name", data.getStringExtra("app_name"));
                break;

            case "event_app_dt_review_more_click":
                params.put("review_count", data.getStringExtra("review_count"));
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_package", data.getStringExtra("app_package"));
                break;

            case "event_app_dt_similar_apps":
                params.put("app_count", data.getStringExtra("app_count"));
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_package", data.getStringExtra("app_package"));
                break;

            case "event_app_dt_similar_app_click":
                params.put("related_app_package", data.getStringExtra("related_app_package"));
                params.put("related_app_name", data.getStringExtra("related_app_name"));
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("position", data.getStringExtra("position"));
                break;

            case "event_app_dt_similar_i_click":
            case "event_app_dt_permission_click":
            case "page_app_detail_not_find":
            case "event_app_dt_similar_m_click":
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_package", data.getStringExtra("app_package"));
                break;
            case "event_update_request_list":
                params.put("result", data.getStringExtra("result"));
                params.put("count", data.getStringExtra("count"));
                params.put("error", data.getStringExtra("error"));
                break;
            case "event_update_request_download":
                params.put("result", data.getStringExtra("result"));
                params.put("count", data.getStringExtra("count"));
                params.put("error", data.getStringExtra("error"));
                break;
            case "event_install_click":
            case "event_update_click":
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_position", data.getStringExtra("app_position"));
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("collection_id", data.getStringExtra("collection_id"));
                params.put("activity_id", data.getStringExtra("activity_id"));
                params.put("keyword", data.getStringExtra("keyword"));
                params.put("search_id", data.getStringExtra("search_id"));
                params.put("channel", data.getStringExtra("channel"));
                params.put("source", data.getStringExtra("source"));
                params.put("action_type", data.getStringExtra("action_type"));
                // Holds values[9] from the sender, which also became the event's page.
                params.put("page", data.getStringExtra("page"));
                params.put("abtest_id", data.getStringExtra("abtest_id"));
                params.put("block_type", data.getStringExtra("block_type"));
                params.put("block_y_pos", data.getStringExtra("block_y_pos"));
                params.put("type", data.getStringExtra("type"));
                params.put("ad_provider", data.getStringExtra("ad_provider"));
                params.put("ad_type", data.getStringExtra("ad_type"));
                break;

            case "event_click_to_app_detail":
                // Captured on the worker when this event is handled. If the page changed before
                // the worker got here, the recorded page is the newer one, so the order of events
                // in the service queue decides which page a later page_app_detail_show reports.
                upperPage = getCurrentPage();
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_position", data.getStringExtra("app_position"));
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("collection_id", data.getStringExtra("collection_id"));
                params.put("keyword", data.getStringExtra("keyword"));
                params.put("search_id", data.getStringExtra("search_id"));
                params.put("keyword_from", data.getStringExtra("keyword_from"));
                break;

            case "event_search_ad_item_show":
            case "event_search_ad_item_click":
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_package", data.getStringExtra("app_package"));
                params.put("keyword", data.getStringExtra("keyword"));
                params.put("search_id", data.getStringExtra("search_id"));
                params.put("keyword_from", data.getStringExtra("keyword_from"));
                params.put("page", data.getStringExtra("page"));
                break;

            case "event_redot_show":
                params.put("feature", data.getStringExtra("feature"));
                params.put("location", data.getStringExtra("location"));
                break;

            case "event_network_err_show":
                params.put("type", data.getStringExtra("type"));
                // Reads back the page the sender resolved, the same value passed to sendEvent
                // below.
                params.put("page", data.getStringExtra("page"));

                break;
            case "event_update_notify_show":
                params.put("type", data.getStringExtra("type"));

                break;

            case "event_block_cletion_more_click":
                params.put("block_id", data.getStringExtra("block_id"));
                params.put("block_type", data.getStringExtra("block_type"));
                params.put("collection_id", data.getStringExtra("collection_id"));
                params.put("collection_name", data.getStringExtra("collection_name"));
                break;

            case "event_block_app_more_click":
                params.put("block_id", data.getStringExtra("block_id"));
                params.put("block_type", data.getStringExtra("block_type"));
                params.put("app_name", data.getStringExtra("app_name"));
                params.put("app_package", data.getStringExtra("app_package"));
                break;

            case "event_splash_show":
                params.put("name", data.getStringExtra("name"));
                params.put("id", data.getStringExtra("id"));
                break;

            case "event_featured_entrance_click":
                params.put("pos", data.getStringExtra("pos"));
                params.put("name", data.getStringExtra("name"));
                break;

            case "event_selfupdate_switch_click":
                params.put("state", data.getStringExtra("state"));
                break;
            case "event_pull_to_refresh":
                params.put("result", data.getStringExtra("result"));
                params.put("page_content_id", data.getStringExtra("page_content_id"));
                break;
            // no params
            case "page_app_wizard_show":
            // These ids carry no params. They, and any id that matches no case at all, reach
            // sendEvent with an empty map.
            case "event_app_wizard_skip_click":
            case "event_update_history_click":
            case "event_main_user_icon_click":
            case "page_catalog_show":
                break;
        }
        // Sends under the page stored in the Intent, which for some events is the positional value
        // that replaced the caller's page.
        sendEvent(eventId, page, params);
    }

    /**
     * Normalises a caller-supplied params map in place and, for the mapped ids, sends it; it is
     * package-private and is reached here through reportSearchEvent. The map must be non-null and
     * is mutated, so a caller that reuses it will see the added page and any removed time keys or
     * successful flag.
     */
    static synchronized void normalizeEvent(String eventId, HashMap<String, String> params) {
        String page = params.get("page");
        // A null or empty page param is replaced by PageTracker's current page and written into
        // the map, even for ids that end up unsent.
        if (page == null || page.length() <= 0) {
            page = getPageTracker().getCurrentPage();
            params.put("page", page);
        }
        // Each case either returns early, leaving the map rewritten but unsent, or sets the
        // outgoing eventId and breaks to sendEvent.
        switch (eventId) {
            case "request":
                // only rewrites the params in place, nothing is sent
                long endtime = Long.parseLong(params.get("end_time"));
                // end_time and start_time must hold decimal longs, because Long.parseLong throws
                // NumberFormatException on null or non-numeric text. With end_time 1500 and
                // start_time 1200, the map gets duration "300" and both time keys are removed.
                if (endtime > 0) {
                    long starttime = Long.parseLong(params.get("start_time"));
                    params.put("duration", String.valueOf(endtime - starttime));
                    params.remove("start_time");
                    params.remove("end_time");
                    return;
                }
                // An end_time of zero or less drops both time keys without computing a duration,
                // and start_time is never parsed.
                params.remove("start_time");
                params.remove("end_time");
                return;
            // show_icon is renamed before sending, so it reaches the library as icon_show_fail.
            case "show_icon":
                eventId = "icon_show_fail";
                break;
            // This case and the other same-name cases keep the incoming id; their only effect is
            // to let the id through to sendEvent instead of the default return.
            case "event_search_iconbtn_click":
                eventId = "event_search_iconbtn_click";
                break;
            // Boolean.parseBoolean is true only for "true", ignoring case, so null, "1" or "yes"
            // all give false. For example, successful "True" sends event_install_success, and a
            // missing flag sends event_install_fail. The flag is removed from the map either way.
            case "install":
                boolean successful = Boolean.parseBoolean(params.get("successful"));
                params.remove("successful");
                eventId = (successful) ? "event_install_success" : "event_install_fail";
                break;
            // Follows the same rule as install, choosing event_download_success or
            // event_download_fail.
            case "download":
                successful = Boolean.parseBoolean(params.get("successful"));
                params.remove("successful");
                eventId = (successful) ? "event_download_success" : "event_download_fail";
                break;
            case "page_search_no_result":
                eventId = "page_search_no_result";
                break;
            case "event_banner_click":
                eventId = "event_banner_click";
                break;
            // Unknown ids return without sending, though the map already holds the page written
            // above.
            default:
                return;
        }
        // Sends page both as the page argument and inside params.
        sendEvent(eventId, page, params);
    }

    /**
     * Forwards a page start to the statistics library. A null page is logged as an error and
     * nothing is forwarded. It is reached only from the page_start branch of
     * reportUsageStatsEvent.
     */
    private static void onPageStart(String page) {
        if (page != null) {
            Log.d("HotApps.DataReport", "HotApps onPageStart page is: " + page);
            getUsageStatsProxy().onPageStart(page);
        } else {
            Log.e("HotApps.DataReport", "HotApps onPageStart page is Null");
        }
    }

    /**
     * Same null rule as onPageStart.
     */
    private static void onPageStop(String page) {
        // Reached only from the page_stop branch of reportUsageStatsEvent, with the page stored in
        // its Intent.
        if (page != null) {
            Log.d("HotApps.DataReport", "HotApps onPageStop page is: " + page);
            getUsageStatsProxy().onPageStop(page);
        } else {
            Log.e("HotApps.DataReport", "HotApps onPageStop page is Null");
        }
    }

    /**
     * Common sink for both usage-stats and normalized events, handing them to
     * UsageStatsProxy3.onEvent. It runs on whichever thread calls it, which for events routed
     * through the service is the worker thread.
     */
    private static void sendEvent(String eventId, String page, Map<String, String> params) {
        // Both eventId and page must be non-null; otherwise an error is logged and the event is
        // dropped. params is not checked.
        if (eventId != null && page != null) {
            Log.d("HotApps.DataReport", "HotApps onEvent event: " + eventId + ", page: " + page + ", params: " + params);
            getUsageStatsProxy().onEvent(eventId, page, params);
        } else {
            Log.e("HotApps.DataReport", "HotApps onPageStop page is Null");
        }
    }

    /**
     * Public shortcut that calls the library's realtime entry point straight from the caller's
     * thread, bypassing the service, the Handler and the class lock. The same non-null rule for
     * eventId and page applies.
     */
    public static void sendEventRealtime(String eventId, String page, Map<String, String> params) {
        if (eventId != null && page != null) {
            Log.d("HotApps.DataReport", "HotApps onEventRealTime event: " + eventId + ", page: " + page + ", params: " + params);
            getUsageStatsProxy().onEventRealtime(eventId, page, params);
        } else {
            Log.e("HotApps.DataReport", "HotApps onEventRealTime event is Null");
        }
    }

    /**
     * Every Intent in this class is built from this application Context, and startService is
     * called on it.
     */
    private static Context getAppContext() {
        return AppCenterApplication.getAppContext();
    }

    /**
     * Fetches the library's shared instance on every call instead of caching it in a field.
     */
    @NonNull
    private static UsageStatsProxy3 getUsageStatsProxy() {
        return UsageStatsProxy3.getInstance();
    }

    /**
     * PageTracker's shared instance holds the current page that several methods here fall back to,
     * and each call fetches it anew.
     */
    @NonNull
    private static PageTracker getPageTracker() {
        return PageTracker.getInstance();
    }

    /**
     * Reads the page live from PageTracker each time, so its value depends on when it is called.
     * reportUsageStats calls it on the caller's thread, while reportUsageStatsEvent calls it on
     * the worker.
     */
    public static String getCurrentPage() {
        return getPageTracker().getCurrentPage();
    }

    /**
     * Returns true for exactly three page names and false for any other page, including null.
     */
    public static boolean isFeaturedPage() {
        String curPage = getCurrentPage();
        // Calling equals on the literals means a null current page does not throw; it simply
        // matches none of them.
        if("recommend".equals(curPage) || "gamepage".equals(curPage) ||"featuredpdfpage".equals(curPage) ) {
            return true;
        }
        return false;
    }
}
