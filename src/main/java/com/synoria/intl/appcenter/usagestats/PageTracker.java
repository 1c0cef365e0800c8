package com.synoria.intl.appcenter.usagestats;

import java.util.HashMap;
import java.util.Map;

/**
 * The page the user is on, and the events that wait for something to happen before they are
 * sent: an event added under a name ("show_icon:url--tag") is reported when that name is
 * reported (an icon failed to show), or dropped when it is removed. The event id is the name's
 * part before ':'.
 */
public class PageTracker {
    private static PageTracker instance;

    private final Map<String, HashMap<String, String>> waiting = new HashMap<>();
    private volatile String currentPage;

    public static synchronized PageTracker getInstance() {
        if (instance == null) {
            instance = new PageTracker();
        }
        return instance;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String page) {
        currentPage = page;
    }

    public synchronized void addEvent(String name, HashMap<String, String> params) {
        waiting.put(name, params == null ? new HashMap<String, String>() : params);
    }

    /** Sends at once an event of the page in focus. */
    public void addFocusEvent(String name, HashMap<String, String> params) {
        send(name, params == null ? new HashMap<String, String>() : params);
    }

    /**
     * Sends the event waiting under the name, with params added to its own; a name with none
     * waiting is sent with params alone.
     */
    public void reportEvent(String name, HashMap<String, String> params) {
        HashMap<String, String> event;
        synchronized (this) {
            event = waiting.remove(name);
        }
        if (event == null) {
            event = new HashMap<>();
        }
        if (params != null) {
            event.putAll(params);
        }
        send(name, event);
    }

    public synchronized void removeEvent(String name) {
        waiting.remove(name);
    }

    private static void send(String name, HashMap<String, String> params) {
        int colon = name.indexOf(':');
        DataReportService.normalizeEvent(colon < 0 ? name : name.substring(0, colon), params);
    }
}
