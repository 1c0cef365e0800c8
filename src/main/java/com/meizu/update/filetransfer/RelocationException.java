package com.meizu.update.filetransfer;

/**
 * The server moved the file; the message is the new location.
 */
public class RelocationException extends Exception {
    private final int responseCode;

    public RelocationException(int responseCode, String location) {
        super(location);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
