package com.synoria.intl.appcenter.domain.updates;

import com.synoria.intl.appcenter.data.bean.ServerUpdateAppInfo;

import java.util.List;

/**
 * What an update check found: the installed apps the store has newer versions of.
 */
public class AppUpdate {
    public final List<ServerUpdateAppInfo> apps;

    public AppUpdate(List<ServerUpdateAppInfo> apps) {
        this.apps = apps;
    }
}
