// Stand-in for the maker's ActiveView data binding (com.meizu.flyme.activeview.databinding.model): keeps the element, binds nothing.
package com.meizu.flyme.activeview.databinding.model;

import com.meizu.flyme.activeview.json.Element;

public class DataBindingWrapper {

    private final Element element;

    public DataBindingWrapper(Element element) {
        this.element = element;
    }
}
