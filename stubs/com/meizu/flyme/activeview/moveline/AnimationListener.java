// Stand-in for the maker's ActiveView tween engine (com.meizu.flyme.activeview.moveline).
package com.meizu.flyme.activeview.moveline;

public interface AnimationListener {

    void onAnimationStart(Animation animation);

    void onAnimationEnd(Animation animation);

    void onAnimationStopped(Animation animation);
}
