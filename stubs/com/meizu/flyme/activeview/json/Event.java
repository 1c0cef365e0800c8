// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

/**
 * An event of a page or element; the stand-in EventHandler handles type "click".
 */
public class Event {

    private String type;

    public String getType() {
        return type;
    }
}
