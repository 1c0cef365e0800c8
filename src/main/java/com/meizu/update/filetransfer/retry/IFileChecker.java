package com.meizu.update.filetransfer.retry;

/**
 * Checks a transfer against what is known of the file before it is written.
 */
public interface IFileChecker {

    void setEnabled(boolean enabled);

    /**
     * @param length the file's full length as the server gives it
     * @return false when the length shows the answer is not the expected file
     */
    boolean checkFileLength(long length);

    /** Checks an answer that starts at byte start and holds length bytes (the letters of program 2's build). */
    c a(long start, long length);

    /** Checks the whole file at path. */
    c a(String path);

    /** The checked file's version, for the logs. */
    String d();
}
