// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

/**
 * state is "normal", "pressed", "selected", "checked" or "focused"; icon is a path inside the
 * package.
 */
public class ButtonState {

    private String state;
    private String icon;

    public String getState() {
        return state;
    }

    public String getIcon() {
        return icon;
    }
}
