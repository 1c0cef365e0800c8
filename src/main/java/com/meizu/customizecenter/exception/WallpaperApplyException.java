package com.meizu.customizecenter.exception;

/**
 * A wallpaper could not be applied.
 */
public class WallpaperApplyException extends CustomizeCenterException {

    public WallpaperApplyException(String message) {
        super(message);
    }

    public WallpaperApplyException(String message, Throwable cause) {
        super(message, cause);
    }
}
