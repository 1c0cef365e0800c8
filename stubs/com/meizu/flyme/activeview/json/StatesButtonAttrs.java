// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

import java.util.ArrayList;
import java.util.List;

public class StatesButtonAttrs {

    private List<ButtonState> states;

    public List<ButtonState> getStates() {
        return states == null ? new ArrayList<ButtonState>() : states;
    }
}
