// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

public class Orientation {

    private String type;
    private Float oriEnd;
    private Parameter parameter;

    public String getType() {
        return type;
    }

    public Float getOriEnd() {
        return oriEnd;
    }

    public Parameter getParameter() {
        return parameter;
    }
}
