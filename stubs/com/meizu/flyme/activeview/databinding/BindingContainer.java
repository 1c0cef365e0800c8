// Stand-in for the maker's ActiveView data bindings (com.meizu.flyme.activeview.databinding): applies none.
package com.meizu.flyme.activeview.databinding;

import android.view.View;

import com.meizu.flyme.activeview.databinding.model.DataBindingWrapper;

public class BindingContainer {

    public BindingContainer(View activeView, VariableContainer variables) {
    }

    public void addDataBinding(String elementId, DataBindingWrapper binding) {
    }

    public void clearDataBinding() {
    }

    public void startApplying() {
    }

    public void stopApplying() {
    }
}
