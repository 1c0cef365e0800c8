// Stand-in for the maker's ActiveView tween engine (com.meizu.flyme.activeview.moveline).
package com.meizu.flyme.activeview.moveline;

/**
 * What an {@link AnimationListener} is told about; a {@link Timeline} is one.
 */
public interface Animation {
}
