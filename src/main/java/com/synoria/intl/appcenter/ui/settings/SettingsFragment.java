/*
 * Shows the app's preference screen from XML. On opening, it scrolls to the setting whose key the
 * arguments name. Clicks on the push and self-update switches are reported with their checked
 * state. The push switch is set from confirmed PushSwitchEvents while the fragment is registered
 * on the event bus, from onCreate to onDestroy.
 */
package com.synoria.intl.appcenter.ui.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.widget.ListView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.domain.events.EventBusHolder;
import com.synoria.intl.appcenter.domain.events.PushSwitchEvent;
import com.synoria.intl.appcenter.domain.settings.SettingsManager;
import com.synoria.intl.appcenter.usagestats.DataReportService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's settings, kept in the default preferences that {@link SettingsManager} reads: auto
 * delete, data-free update, update notifications, the store's own update and push messages. The
 * push switch follows a confirmed {@link PushSwitchEvent}.
 */
public class SettingsFragment extends PreferenceFragment {
    /**
     * Key of the push message switch, used both for reporting and for finding the switch on a
     * PushSwitchEvent.
     */
    static final String PUSH_MESSAGE = "push_message";
    private static final String SELECT_KEY = "select_key";

    /**
     * The key may be null; getString with a default then reads it as an empty string.
     */
    static SettingsFragment newInstance(String selectKey) {
        Bundle args = new Bundle();
        args.putString(SELECT_KEY, selectKey);
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.appcenter_settings);
        // Registered here and unregistered in onDestroy, so events reach only a fragment whose
        // preferences are loaded.
        EventBusHolder.getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        EventBusHolder.getEventBus().unregister(this);
        super.onDestroy();
    }

    /** Scrolls to the setting the screen was opened for. */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When no preference has this key, nothing scrolls.
        Preference selected = findPreference(getArguments().getString(SELECT_KEY, ""));
        ListView list = (ListView) getView().findViewById(android.R.id.list);
        if (selected != null && list != null) {
            // Uses the preference's order as its row position in the list.
            list.setSelection(selected.getOrder());
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        if (preference instanceof SwitchPreference) {
            // The switch's checked state at click time, reported as "1" or "0".
            String state = ((SwitchPreference) preference).isChecked() ? "1" : "0";
            if (PUSH_MESSAGE.equals(preference.getKey())) {
                DataReportService.reportUsageStats("settingpage", "event_push_msg_switch_click", state);
            } else if ("app_store_auto_update".equals(preference.getKey())) {
                DataReportService.reportUsageStats("settingpage", "event_selfupdate_switch_click", state);
            }
        }
        // Left to super so the click is still handled as usual.
        return super.onPreferenceTreeClick(screen, preference);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushSwitchChangeEvent(PushSwitchEvent event) {
        // Unconfirmed events leave the switch as it is.
        if (event.confirmed) {
            ((SwitchPreference) findPreference(PUSH_MESSAGE)).setChecked(event.enabled);
        }
    }
}
