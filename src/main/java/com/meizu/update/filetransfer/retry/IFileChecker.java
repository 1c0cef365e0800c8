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
}
