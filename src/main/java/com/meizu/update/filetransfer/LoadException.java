package com.meizu.update.filetransfer;

/**
 * The server answered a transfer with an HTTP status that is not a success.
 */
public class LoadException extends Exception {
    private final int responseCode;

    public LoadException(int responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
