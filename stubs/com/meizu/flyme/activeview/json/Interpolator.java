// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

/**
 * name is "linear" or "shake".
 */
public class Interpolator {

    private String name;
    private Args args;

    public String getName() {
        return name == null ? "" : name;
    }

    public Args getArgs() {
        return args;
    }
}
