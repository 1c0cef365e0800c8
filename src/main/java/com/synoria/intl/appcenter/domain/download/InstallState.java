/*
 * Install states of an app, with a mapping from an integer code.
 */
package com.synoria.intl.appcenter.domain.download;

public enum InstallState {
    UPGRADE,
    OPEN,
    DOWNGRADE,
    NOT_INSTALL,
    BUILD_IN;


    /**
     * The two extreme int values are tested first as special codes; every other value maps by
     * sign, with zero or a negative giving OPEN and a positive giving UPGRADE, so 5 gives UPGRADE
     * and -2 gives OPEN.
     */
    public static InstallState fromCode(int code) {
        InstallState resultState;
        if (Integer.MAX_VALUE == code) {
            resultState = BUILD_IN;
        } else if (Integer.MIN_VALUE == code) {
            resultState = NOT_INSTALL;
        } else if (0 == code) {
            resultState = OPEN;
        } else if (code > 0) {
            resultState = UPGRADE;
        } else if (code < 0) {
            resultState = OPEN;
        } else {
            resultState = NOT_INSTALL;
        }
        return resultState;
    }
}
