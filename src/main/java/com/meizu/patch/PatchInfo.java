package com.meizu.patch;

import java.util.List;

/**
 * Contents of a patch's patch.xml: the paths to delete from the theme and the date of the new
 * resources.
 */
public class PatchInfo {
    private List<String> deletedPaths;
    private String date;

    public List<String> getDeletedPaths() {
        return deletedPaths;
    }

    public void setDeletedPaths(List<String> deletedPaths) {
        this.deletedPaths = deletedPaths;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
