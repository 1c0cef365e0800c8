package com.meizu.model;

/**
 * Outcome of building or patching a theme package. Code 1 is success, and the makers set another
 * code only on failure, so a new result starts at 1. The content is the package path on success
 * and the error text otherwise.
 */
public class ThemeResult {
    private int code = 1;
    private String content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
