package com.synoria.intl.appcenter;

/**
 * The store's styleable attribute sets, as R.styleable holds them.
 */
public final class AppCenterStyleable {

    private AppCenterStyleable() {
    }

    public static final class Styleable {
        /** 0: the placeholder drawable, 1: whether the image shows the press ripple. */
        public static final int[] CloudImageView = R.styleable.CloudImageView;

        private Styleable() {
        }
    }
}
