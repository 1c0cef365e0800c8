// Stand-in for the maker's ActiveView binding variables (com.meizu.flyme.activeview.databinding): holds no variables.
package com.meizu.flyme.activeview.databinding;

import android.content.Context;

public class VariableContainer {

    public VariableContainer(Context context) {
    }

    public void startApplying() {
    }

    public void stopApplying() {
    }
}
