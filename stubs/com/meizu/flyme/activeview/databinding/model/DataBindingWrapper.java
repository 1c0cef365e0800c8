// Stand-in for the maker's ActiveView data binding (com.meizu.flyme.activeview.databinding.model): binds nothing.
package com.meizu.flyme.activeview.databinding.model;

import com.meizu.flyme.activeview.json.Element;

public class DataBindingWrapper {

    public DataBindingWrapper(Element element) {
    }
}
