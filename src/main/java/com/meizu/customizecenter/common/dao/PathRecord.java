/*
 * Holds one PATH_RECORD row: a boxed id and a path string, each null until set, with one getter
 * and one setter per field.
 */
package com.meizu.customizecenter.common.dao;

/**
 * Entity mapped to table "PATH_RECORD".
 */
public class PathRecord {

    private Long id;
    private String path;

    public PathRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
