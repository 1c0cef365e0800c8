package com.meizu.customizecenter.exception;

/**
 * A system call of the app's helpers failed (for example setting or clearing a wallpaper through
 * the wallpaper service); the cause, when there is one, is kept.
 */
public class CustomizeCenterException extends ThemeException {

    public CustomizeCenterException(String message) {
        super(message);
    }

    public CustomizeCenterException(String message, Throwable cause) {
        super(message, cause);
    }
}
