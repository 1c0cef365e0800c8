// Stand-in for the maker's BannerViewPager (flyme.support.v4.view): the pager that banners extend.
package flyme.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the banner pagers; they add their looping and auto-play themselves.
 */
public class BannerViewPager extends ViewPager {

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
