package com.meizu.customizecenter.exception;

/**
 * A theme, wallpaper or other customization could not be applied or read. The root of the app's
 * exceptions: code that applies a theme catches this one, and with it every more specific kind.
 */
public class ThemeException extends Exception {

    public ThemeException(String message) {
        super(message);
    }

    public ThemeException(String message, Throwable cause) {
        super(message, cause);
    }
}
