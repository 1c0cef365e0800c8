package com.meizu.customizecenter.model.associated;

import com.meizu.customizecenter.model.pair.StringPair;

/**
 * A word suggested while the user types, with the module type it was found in. It is the
 * type/word pair JsonParser.parseKeywords reads: type as key, word as value.
 */
public class AssociatedWord extends StringPair {

    private static final long serialVersionUID = 1L;

    public String getType() {
        return getKey();
    }

    public String getWord() {
        return getValue();
    }
}
