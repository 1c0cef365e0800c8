/*
 * Holds one package name and loads its detail through an inner loader, alongside an app item
 * controller that supplies the view controller. The outer class keeps the name set by
 * setPackageName, and the inner loader reads it each time it makes a remote request, so
 * setPackageName has to run before refresh starts a load. The inner loader never serves a cached
 * value, since shouldUseCache is false and fetchData yields null. Each remote result is tied to
 * the package name captured when its request began, and deliverResult then saves it under that
 * name. Both stop and loadDetail cancel requests by the same tag string that the inner loader uses
 * for its calls.
 */
package com.synoria.intl.appcenter.ui.detail;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.synoria.intl.appcenter.data.bean.AppDetailBean;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.AbstractDataLoader;
import com.synoria.intl.appcenter.ui.AppDetailLoader;
import com.synoria.intl.appcenter.ui.AppItemController;
import com.synoria.intl.appcenter.ui.BasePresenter;
import com.synoria.intl.appcenter.ui.DownloadStatusListener;

public class AppDetailController extends BasePresenter {
    /**
     * Declared as the base loader type, but the constructor always assigns a DetailLoader.
     */
    private final AbstractDataLoader loader;
    private final AppItemController relatedLoader;
    /**
     * Read by DetailLoader.requestRemote when a request starts; it is null until setPackageName is
     * called.
     */
    private String packageName;

    public ViewController getViewController() {
        return relatedLoader.getViewController();
    }

    private class DetailLoader extends AbstractDataLoader {

        public DetailLoader(Context context, AppDetailLoader<AppDetailBean> supervisor) {
            super(context, supervisor);
        }

        @Override
        protected boolean shouldUseCache() {
            return false;
        }

        protected AppDetailBean getCachedDetail() {
           return null;
        }

        /**
         * Overlapping requests share this single field, so it holds the name of whichever response
         * arrived most recently.
         */
        private String resultPackageName;

        protected void cacheDetail(AppDetailBean detail) {
            // Each delivered result is saved under the packageName its request was made for.
            apiClient.saveAppDetail(resultPackageName, detail, "HotApps.DetailPresenter");
        }

        @Override
        protected void requestRemote(final DataListener listener) {
            // Copied into a final local so the callback keeps this request's name even if
            // setPackageName changes the field before the response arrives.
            final String requestedPackageName = packageName;
            apiClient.getAppDetail(requestedPackageName, new DataListener<AppDetailBean>() {
                @Override
                public void onResult(AppDetailBean detail) {
                    resultPackageName = requestedPackageName;
                    listener.onResult(detail);
                }
            }, "HotApps.DetailPresenter");
        }

        @Override
        protected void deliverResult(Object data) {
            // The cast assumes the delivered data is an AppDetailBean: any other type throws
            // ClassCastException, while null is passed on to the save.
            cacheDetail((AppDetailBean)data);
        }

        @Override
        protected Object fetchData() {
            // Always null, because getCachedDetail returns null.
            return getCachedDetail();
        }
    }

    public AppDetailController(FragmentActivity activity, AppDetailLoader<AppDetailBean> supervisor, DownloadStatusListener statusListener) {
        super(activity);
        loader = new DetailLoader(activity, supervisor);
        relatedLoader = new AppItemController(activity, statusListener);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void refresh(boolean includingRelated) {
        // Loads for whatever packageName was set last; the flag is handed to load unchanged.
        loader.load(includingRelated);
    }

    /** Drops the detail request still running when the screen is hidden. */
    @Override
    public void stop() {
        // Delegates to loadDetail, which cancels the request rather than starting a load.
        loadDetail();
    }

    public void loadDetail() {
        // The tag matches the one passed to getAppDetail and saveAppDetail in DetailLoader.
        loader.cancel("HotApps.DetailPresenter");
    }

}
