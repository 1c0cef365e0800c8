// Stand-in for the maker's ActiveView element (com.meizu.flyme.activeview.elements).
package com.meizu.flyme.activeview.elements;

/**
 * An element that ActiveView starts, stops, pauses and resumes with its timelines.
 */
public interface ActiveAnimation {

    void startAnimation();

    void stopAnimation();

    void pauseAnimation();

    void resumeAnimation();
}
