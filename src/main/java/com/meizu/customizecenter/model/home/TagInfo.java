/*
 * Tag with a display name and an int type; the values of the type are not defined in this class.
 */
package com.meizu.customizecenter.model.home;

public class TagInfo {

    private String tagName;

    private int tagType;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

}
