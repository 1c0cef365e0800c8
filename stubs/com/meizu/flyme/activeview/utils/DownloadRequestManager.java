// Stand-in for the maker's ActiveView download de-duplication (com.meizu.flyme.activeview.utils).
package com.meizu.flyme.activeview.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Package requests in flight, by URL, so that views asking for one URL share one download and
 * extraction.
 */
public class DownloadRequestManager {

    /**
     * Told the dir a package was extracted to.
     */
    public interface ActListener {
        void onActResponse(String zipExtractedDir);
    }

    public static class DownloadRequest {
        private final String url;
        private final List<ActListener> listeners = new ArrayList<>();

        DownloadRequest(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public synchronized void addActListener(ActListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        /**
         * Ends the request: it leaves the manager, then every listener gets the dir.
         */
        public void notifyResponse(String zipExtractedDir) {
            getInstance().removeRequest(url);
            List<ActListener> toNotify;
            synchronized (this) {
                toNotify = new ArrayList<>(listeners);
                listeners.clear();
            }
            for (ActListener listener : toNotify) {
                listener.onActResponse(zipExtractedDir);
            }
        }
    }

    private static final DownloadRequestManager sInstance = new DownloadRequestManager();

    private final Map<String, DownloadRequest> requests = new HashMap<>();

    private DownloadRequestManager() {
    }

    public static DownloadRequestManager getInstance() {
        return sInstance;
    }

    public static DownloadRequest createNewDownloadRequest(String url, ActListener listener) {
        DownloadRequest request = new DownloadRequest(url);
        request.addActListener(listener);
        return request;
    }

    public synchronized boolean isRequestInFlight(String url) {
        return url != null && requests.containsKey(url);
    }

    public synchronized DownloadRequest getRequest(String url) {
        return url == null ? null : requests.get(url);
    }

    public synchronized void putRequest(DownloadRequest request) {
        if (request != null && request.getUrl() != null) {
            requests.put(request.getUrl(), request);
        }
    }

    public synchronized void removeRequest(String url) {
        if (url != null) {
            requests.remove(url);
        }
    }
}
