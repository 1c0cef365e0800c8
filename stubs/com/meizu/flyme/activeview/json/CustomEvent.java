// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

import java.util.List;

/**
 * Animations played when the app starts the custom animation named key.
 */
public class CustomEvent {

    private String key;
    private List<Animation> animations;

    public String getKey() {
        return key;
    }

    public List<Animation> getAnimations() {
        return animations;
    }
}
