// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

public class LayerAni {

    private Parameter parameter;

    public Parameter getParameter() {
        return parameter;
    }
}
