package com.synoria.intl.appcenter.domain.cp;

/**
 * The ad action for an app's ad source (see AdManager2.getSourceName): the ad SDK's own apps
 * (Appsent) are clicked and activated, the maker's are clicked and activated the same way,
 * WebEye's are only clicked, and an app that is no ad gets nothing.
 */
public class CpAdActionFactory {
    private static final CpAdActionFactory INSTANCE = new CpAdActionFactory();

    private final CpAdAction main = new CpAdActionMain();
    private final CpAdAction secondary = new CpAdActionSecondary();
    private final CpAdAction clickOnly = new CpAdActionClickOnly();
    private final CpAdAction noop = new CpAdActionNoop();

    public static CpAdActionFactory getInstance() {
        return INSTANCE;
    }

    public CpAdAction getAction(int adSource) {
        switch (adSource) {
            case 1:
                return clickOnly;
            case 2:
                return main;
            case 3:
                return secondary;
            default:
                return noop;
        }
    }
}
