package com.meizu.update.filetransfer;

/**
 * The file being transferred does not match what was expected of it (for example its length).
 */
public class FileIllegalException extends Exception {
    private final int responseCode;

    public FileIllegalException(int responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
