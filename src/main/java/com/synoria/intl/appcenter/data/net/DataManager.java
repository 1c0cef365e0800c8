package com.synoria.intl.appcenter.data.net;

import com.synoria.intl.appcenter.data.bean.ParticularAppsInfoBean;
import com.synoria.intl.appcenter.data.net.entity.ParticularAppsInfoEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * The API's lists about the device rather than the store, over the same client.
 */
public class DataManager {
    static final String PARTICULAR_APPS_PATH = "/oversea/hotapp/particularApps";

    private final ApiClient apiClient;

    public DataManager(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * The system apps (built in, and outside the system image) the store knows; lastEditTime is
     * the time of the list the app holds, -1 for none.
     */
    public void requestParticularApps(long lastEditTime, DataListener<ParticularAppsInfoBean> listener, String tag) {
        Map<String, String> form = new HashMap<>();
        form.put("lastEditTime", String.valueOf(lastEditTime));
        apiClient.post(PARTICULAR_APPS_PATH, form, ParticularAppsInfoEntity.class,
                ParticularAppsInfoEntity::particularAppsInfoEntityToBaen, listener, tag);
    }
}
