/*
 * Event reporting an app update, whether it succeeded, and a list of permissions.
 */
package com.synoria.intl.appcenter.domain.events;

import com.synoria.intl.appcenter.domain.updates.AppUpdate;

public class UpdateListEvent {
    public AppUpdate update;
    public boolean succeeded;
    public String[] permissions;

    /**
     * Called with no permissions, the varargs array is empty, not null.
     */
    public UpdateListEvent(AppUpdate update, boolean succeeded, String ... permissions) {
        this.update = update;
        this.succeeded = succeeded;
        this.permissions = permissions;
    }
}
