// Stand-in for the maker's ActiveView data bindings (com.meizu.flyme.activeview.databinding): keeps the bindings, applies none.
package com.meizu.flyme.activeview.databinding;

import android.view.View;

import com.meizu.flyme.activeview.databinding.model.DataBindingWrapper;

import java.util.HashMap;
import java.util.Map;

public class BindingContainer {

    private final Map<String, DataBindingWrapper> bindings = new HashMap<>();
    private boolean applying;

    public BindingContainer(View activeView, VariableContainer variables) {
    }

    public void addDataBinding(String elementId, DataBindingWrapper binding) {
        bindings.put(elementId, binding);
    }

    public void clearDataBinding() {
        bindings.clear();
    }

    public void startApplying() {
        applying = true;
    }

    public void stopApplying() {
        applying = false;
    }
}
