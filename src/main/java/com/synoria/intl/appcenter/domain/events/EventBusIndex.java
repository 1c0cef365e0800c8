/*
 * Maps each subscriber class to the handler methods EventBus should call on it and the event type
 * each one takes, so the bus can read them from this table. A static block fills one map through
 * putIndex when the class loads, and getSubscriberInfo is the lookup EventBus makes for a
 * registering class. Each entry passes true to let the bus go on to the superclass of a listed
 * class.
 */
package com.synoria.intl.appcenter.domain.events;

import com.synoria.intl.appcenter.ui.appwizard.AppWizardActivity;
import com.synoria.intl.appcenter.ui.detail.CommentListPage;
import com.synoria.intl.appcenter.ui.download.DownloadManagementActivity;
import com.synoria.intl.appcenter.ui.settings.SettingsFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Subscriber index registering the event handler methods of each subscriber class. */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class; filled only inside the static block, then only read.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Handlers given no ThreadMode, like this one, use EventBus's default POSTING mode,
        // running on the poster's thread despite the method name.
        putIndex(new SimpleSubscriberInfo(com.synoria.intl.appcenter.ui.updates.UpdatesPositionView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", PositionEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.synoria.intl.appcenter.ui.NetworkAwarePage.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetworkChanged", NetworkChangeEvent.class),
        }));

        // The only entry with an explicit mode: MAIN runs the handler on the main thread.
        putIndex(new SimpleSubscriberInfo(SettingsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPushSwitchChangeEvent", PushSwitchEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.synoria.intl.appcenter.ui.updates.UpdatesProgressView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", ProgressEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(AppWizardActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAPPWizardNetWorkDownloadEvent", AppWizardDownloadEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(DownloadManagementActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAddNewGmsDownloadEvent", Stub.class),
        }));

        // Three overloads share one name and differ by event type; each event type is routed to
        // its own overload.
        putIndex(new SimpleSubscriberInfo(com.synoria.intl.appcenter.ui.updates.UpdatesPage.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", AppStateChangeEvent.class),
            new SubscriberMethodInfo("onEventMainThread", UpdateListEvent.class),
            new SubscriberMethodInfo("onEventMainThread", PositionEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.synoria.intl.appcenter.ui.DownloadStatePage.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDownloadTaskRemoveEvent", DownloadEvent.class),
            new SubscriberMethodInfo("onAppStateChangeEvent", AppStateChangeEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(CommentListPage.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAddCommentSuccessEvent", CommentEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.synoria.intl.appcenter.ui.main.MainPositionView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", PositionEvent.class),
        }));

    }

    /**
     * A second entry for the same class would replace the first, not merge with it.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns the entry for exactly this class, or null for any class not put here, including
        // subclasses of listed ones.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
