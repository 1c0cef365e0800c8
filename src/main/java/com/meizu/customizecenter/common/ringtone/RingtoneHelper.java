/*
 * A singleton that keeps two separate things. The first is a weak list of picker screens:
 * activities call register and unregister, and finishRegistered closes every live one at once. The
 * second is the ringtone side of the history kept by BaseHistoryManager. It supplies a submit URL
 * read from preferences, a storage key, a parser for stored records, local records built from the
 * downloaded ringtone ids, and a filter that keeps a record only while its ringtone is still
 * downloaded. The picker list is guarded by its own lock.
 */
package com.meizu.customizecenter.common.ringtone;

import android.app.Activity;
import android.content.Context;

import com.meizu.customizecenter.common.BaseHistoryManager;
import com.meizu.customizecenter.model.home.BaseItemInfo;
import com.meizu.customizecenter.model.ringtone.RingtoneKey;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.PrefUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the account's ringtone history on the server (the ringtone-specific hooks of
 * {@link BaseHistoryManager}), and the screens opened while the app serves as a ringtone picker,
 * which close once a ringtone is picked.
 */
public class RingtoneHelper extends BaseHistoryManager {
    /**
     * Created lazily under the class lock in getInstance; the context passed to any later call is
     * ignored.
     */
    private static RingtoneHelper instance;

    /**
     * Weak references let a screen that is destroyed without unregistering still be
     * garbage-collected. Cleared entries are pruned by unregister and skipped by finishRegistered.
     * Every access locks on the list itself.
     */
    private final List<WeakReference<Activity>> pickerScreens = new ArrayList<WeakReference<Activity>>();

    /**
     * The inherited context field prefers the application context, so the singleton never pins an
     * activity. It falls back to the given context when getApplicationContext returns null.
     */
    private RingtoneHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first caller's context is kept.
     */
    public static synchronized RingtoneHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RingtoneHelper(context);
        }
        return instance;
    }

    /*------------------------------ picker screens ------------------------------*/

    public void register(Activity activity) {
        // The same activity registered twice gets two entries; unregister removes every one of
        // them.
        synchronized (pickerScreens) {
            pickerScreens.add(new WeakReference<Activity>(activity));
        }
    }

    public void unregister(Activity activity) {
        synchronized (pickerScreens) {
            // The explicit iterator allows removal during the walk, which also drops entries whose
            // activity was already collected.
            Iterator<WeakReference<Activity>> iterator = pickerScreens.iterator();
            while (iterator.hasNext()) {
                Activity screen = iterator.next().get();
                if (screen == null || screen == activity) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * A ringtone was picked: the picker screens opened on the way close.
     */
    public void finishRegistered() {
        // Live activities are copied under the lock and finished after it is released, so the lock
        // is held only briefly. The list is already empty when any screen's unregister runs.
        List<Activity> screens = new ArrayList<Activity>();
        synchronized (pickerScreens) {
            for (WeakReference<Activity> reference : pickerScreens) {
                if (reference.get() != null) {
                    screens.add(reference.get());
                }
            }
            pickerScreens.clear();
        }
        for (Activity screen : screens) {
            screen.finish();
        }
    }

    /*------------------------------ history ------------------------------*/

    @Override
    protected String getSubmitUrl() {
        // The submit path is read from preferences under a fixed key and handed to UrlBuilder.
        return UrlBuilder.buildUrl(false, PrefUtil.getString(context, "RING_HISTORY_SUBMIT_URL_KEY"));
    }

    /**
     * Removals always stand; an added ringtone only while it is still downloaded.
     */
    @Override
    protected boolean isValidRecord(BaseItemInfo record) {
        // A record with operate 0 always passes. Any other record passes only if its id is among
        // the downloaded ones: id 42 with operate 1 is kept only while 42 is in
        // getLocalRingtoneIds. A record that is not a RingtoneKey is always rejected.
        return record instanceof RingtoneKey && (record.getOperate() == 0
                || CustomizeRingtoneManager.getInstance(context).getLocalRingtoneIds().contains(((RingtoneKey) record).getId()));
    }

    @Override
    protected String getStorageKey() {
        // Kept distinct from the wallpaper manager's key so the two histories do not mix.
        return "ringtone_history_unlogin";
    }

    @Override
    protected ArrayList<BaseItemInfo> getLocalRecords() {
        ArrayList<BaseItemInfo> records = new ArrayList<BaseItemInfo>();
        // Each downloaded ringtone becomes a record with operate 1, the same ids that
        // isValidRecord later checks against.
        for (Long id : CustomizeRingtoneManager.getInstance(context).getLocalRingtoneIds()) {
            RingtoneKey key = new RingtoneKey();
            key.setId(id);
            key.setOperate(1);
            records.add(key);
        }
        return records;
    }

    @Override
    protected BaseItemInfo parseRecord(String json) {
        return RingtoneKey.fromJson(json);
    }
}
