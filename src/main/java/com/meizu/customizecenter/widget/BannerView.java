/*
 * A looping banner pager for home-page advertisements that can splice in external ad views.
 * setAdvertiseData rebuilds two parallel lists, advertiseList for data and viewList for pages,
 * which the adapter, click handler and page callbacks all index by the same position. The first
 * and last slots act as copies, and a jump without animation makes paging wrap. A Timer ticks
 * every 4.5 s and a weak handler advances the page, while attach, visibility, drag and EventBus
 * events start or pause it.
 */
package com.meizu.customizecenter.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import com.meizu.advertise.api.AdView;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.adapter.BannerAdapter;
import com.meizu.customizecenter.common.ads.AdHelper;
import com.meizu.customizecenter.common.helper.AdvertiseStats;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.util.AdClickHandler;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.BitmapColorExtractor;
import com.meizu.customizecenter.interfaces.IActiveViewRequestListener;
import com.meizu.customizecenter.interfaces.MyAdViewListener;
import com.meizu.customizecenter.model.home.AdvertiseInfo;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.home.BlockAdConfigInfo;
import com.meizu.customizecenter.model.home.HomeFooterInfo;
import com.meizu.customizecenter.model.home.HomePlaceholder;
import com.meizu.customizecenter.model.home.ItemLayout;
import com.meizu.customizecenter.model.home.PromotionInfo;
import com.meizu.customizecenter.model.home.TagInfo;

import flyme.support.v4.view.BannerViewPager;
import flyme.support.v4.view.ViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BannerView extends BannerViewPager {
    private Context appContext;
    private List<BaseHomeInfo> advertiseInfos;
    private BannerAdapter bannerAdapter;
    /**
     * Starts true so the first startAutoScroll creates the timer; isAutoScrolling returns its
     * negation.
     */
    private boolean paused = true;
    private boolean scrolling = false;
    /**
     * Last position reported to the page-position callback; setAdapter restores it, so a new
     * adapter opens at slot 1 until a page has been reported.
     */
    private int currentPosition =1;
    /**
     * Colour per page, keyed by the page view's hashCode; a missing key reads as 0.
     */
    private SparseIntArray itemColors = new SparseIntArray();
    private final WeakHandler handler = new WeakHandler(this);
    private Timer autoScrollTimer;
    private TimerTask autoScrollTask;
    private BlockAdConfigInfo adConfig;
    private AdvertiseStats helper = null;
    private List<BaseHomeInfo> advertiseList = new ArrayList<>();
    private List<View> viewList = new ArrayList<>();
    /**
     * One event object reused for every scroll-progress post.
     */
    private ItemLayout pageScrollEvent = new ItemLayout();

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        helper = new AdvertiseStats();
        setFlipMode(ViewPager.a.FLIP_MODE_DEFAULT);
        setClipChildren(false);
        setInterpolator(PathInterpolatorCompat.create(0.33f,0f,0.2f,1f));
        setOnPageChangeListener(getOnPageChangeListener());
    }

    /**
     * Skips everything when the new list equals the current one. Data and config are both
     * dereferenced without null checks. The colour map is cleared so colours of discarded pages
     * are not reused.
     */
    public void setAdvertiseData(List<BaseHomeInfo> data, BlockAdConfigInfo config) {
        if (advertiseInfos != null) {
            if (advertiseInfos.equals(data)) {
                return;
            }
        }
        advertiseInfos = data;
        advertiseList.clear();
        viewList.clear();
        itemColors.clear();
        advertiseList.addAll(data);
        adConfig = config;
        for (int i=0; i<data.size(); ++i) {

            final AdvertiseItem item = new AdvertiseItem(getContext());
            // The tag is the item's list index at creation. The item's current list index is
            // compared with getCurrentItem so only the visible page posts its colour.
            item.setTag(i);
            item.setActiveViewListener(new IActiveViewRequestListener() {
                @Override
                public void onActiveViewBitmap(Bitmap bitmap) {
                    final int color = extractColor(bitmap);
                    // Stored for every item, visible or not, so notifyScrollProgress can blend
                    // toward a neighbour's colour later.
                    itemColors.put(item.hashCode(), color);
                    if (viewList.indexOf(item) == getCurrentItem()) {
                        TagInfo tagInfo = new TagInfo();
                        tagInfo.setTagType(color);
                        tagInfo.setTagName(getTag().toString());
                        EventBus.getDefault().post(tagInfo);
                    }
                }
            });
            viewList.add(item);
        }
        // load ad
        loadAdViews();

        // The new adapter holds the same list objects, so later in-place edits from ad callbacks
        // reach it through notifyDataSetChanged.
        bannerAdapter = getBannerAdapter();
        setAdapter(bannerAdapter);
        // A single page never starts auto-scroll here; with more pages the timer starts only if it
        // is not already running.
        if (data.size() <= 1){
            this.pauseAutoScroll();
        } else {
            if (!isAutoScrolling()) {
                this.startAutoScroll();
            }
        }
    }

    @Subscribe
    public void onFragmentInvisibleEvent(PromotionInfo promotionInfo){
        String tag = getTag().toString();
        if (tag != null && tag.equals(promotionInfo.getPromotionText())) {
            if (promotionInfo.isPromotionEnabled()) {
                startAutoScroll();
            } else {
                pauseAutoScroll();
            }
        }
    }

    private int extractColor(Bitmap bitmap) {
        return new BitmapColorExtractor().extract(bitmap);
    }

    private void loadAdViews() {
        // The configured ad count is used as a slot index and clamped. With five entries, 0
        // becomes 1, 3 stays 3, and 4 or 7 become 4, because anything above size-2 is set to
        // size-1.
        if (adConfig.isEnabled() && !advertiseList.isEmpty()) {
            int index = adConfig.getAdCount();
            // do it easier, ad won't appear at indices at position "0" or last position
            if (index < 1)
                index = 1;
            if (index > advertiseList.size()-2)
                index = advertiseList.size()-1;
            if (!(viewList.get(index) instanceof AdView)) {
                String adId = adConfig.getAdId();
                // Type 1 inserts the ad at index, shifting later pages right; type 0 replaces a
                // wrap slot.
                loadExternalAd(index, adId, 1);
                // When the ad goes at index 1, or at size-1 where it becomes the page before the
                // last slot, the wrap slot at the other end gets the same ad, so the jump lands on
                // a matching page.
                if (index == 1) {
                    // fake last position
                    loadExternalAd(advertiseList.size()-1, adId, 0);
                } else if (index > 0 && index == advertiseList.size()-1) {
                    loadExternalAd(0, adId, 0);
                }
            }
        }
    }

    private void loadExternalAd(final int position, String id, final int type) {
        // The list in use when the request starts; if setAdvertiseData has replaced it by the time
        // the ad loads, the result is dropped.
        final List<BaseHomeInfo> requestData = advertiseInfos;
        AdHelper.getInstance().loadAd(appContext, id, new MyAdViewListener() {
            AdView view = null;

            @Override
            public void onLoadFinished() {
                // Only acts once onAdViewReady has supplied a view. The edits are posted to the
                // handler, so the lists and adapter change on the thread that created the banner.
                if (view != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (requestData != advertiseInfos) {
                                return;
                            }
                            AdvertiseInfo advertiseInfo = new AdvertiseInfo();
                            advertiseInfo.setType("external_advertise");
                            if (type == 0) {
                                if (position == 0) {
                                    advertiseList.set(0, advertiseInfo);
                                    viewList.set(0, view);
                                } else {
                                    // For type 0 with a non-zero position, the current last slot
                                    // is replaced, using the list size when this runs rather than
                                    // the requested position.
                                    advertiseList.set(advertiseList.size()-1, advertiseInfo);
                                    viewList.set(advertiseList.size()-1, view);
                                }
                            } else if (type == 1) {
                                advertiseList.add(position, advertiseInfo);
                                viewList.add(position, view);
                            }
                            // Ad pages always get white as their colour for scroll blending.
                            itemColors.put(view.hashCode(), ContextCompat.getColor(getContext(), android.R.color.white));
                            bannerAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onNoAd(long delay) {

            }

            @Override
            public void onError(String errorMessage) {

            }

            @Override
            public void onExposure() {

            }

            @Override
            public void onClick() {

            }

            @Override
            public void onAdViewReady(AdView adView) {
                view = adView;
            }
        });
    }

    private BannerAdapter getBannerAdapter() {
        BannerAdapter adapter = new BannerAdapter(getContext(),advertiseList,viewList);
        adapter.setOnBannerItemClickListener(new BannerAdapter.OnBannerItemClickListener() {
            @Override
            public void onBannerItemClick(View view, int position) {
                // Taps on ad views are ignored here; other pages open their entry and log a click.
                if (!(viewList.get(position) instanceof AdView)) {
                    AdClickHandler.handleClick((Activity) getContext(), (AdvertiseInfo) advertiseList.get(position));
                    CustomizeCenterApplication.getCacheHelper().trackAdvertiseEvent("event_click_banner", (AdvertiseInfo) advertiseList.get(position));
                }
            }
        });
        return adapter;
    }

    @NonNull
    private OnPageChangeListener getOnPageChangeListener() {
        return new OnPageChangeListener() {
            @Override
            public void a(int position) {
                // Below the last slot, starts the page's animation unless it is an ad and logs
                // exposure for its entry, cast to AdvertiseInfo; the position is stored either
                // way.
                if (advertiseList.size() > 1) {
                    if (position < advertiseList.size() - 1) {
                        AdvertiseInfo info = (AdvertiseInfo) advertiseList.get(position);
                        if (!(viewList.get(position) instanceof AdView)) {
                            ((AdvertiseItem) viewList.get(position)).startActiveViewAnimation();
                        }
                        CustomizeCenterApplication.getCacheHelper().trackAdvertiseExposure(info);
                    }
                }
                currentPosition = position;
            }
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
                if (advertiseList.size() > 1) {
                    // Maps a wrap slot to the page it copies: with five slots, 0 maps to 3 and 4
                    // maps to 1. Once the scroll settles on a wrap slot (offset 0) and children
                    // exist, it jumps there without animation.
                    int index = position;
                    if (position == 0)
                        index = advertiseList.size() - 2;
                    if (position == advertiseList.size() - 1)
                        index = 1;
                    if (index != position) {
                        if (SystemUtils.floatEquals(positionOffset, 0.0f)
                                && getChildCount() != 0) {
                            Logger.debug("BannerView","setCurrentItem " + index);
                            setCurrentItem(index, false);
                        }
                    }
                    // Progress is reported with the mapped index rather than the raw position.
                    notifyScrollProgress(index, positionOffset);
                }
            }
            @Override
            public void b(int state) {
                // Idle restarts auto-scroll and dragging pauses it, so the timer is stopped while
                // the user drags; other states change nothing.
                switch (state) {
                    case 0: // idle
                        startAutoScroll();
                        setScrolling(false);
                        break;
                    case 1: // dragging
                        pauseAutoScroll();
                        setScrolling(true);
                        break;
                }
            }
        };
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Keeps two pages on each side alive, then returns to the stored position without
        // animation.
        if(adapter != null)
            setOffscreenPageLimit(2);
        setCurrentItem(currentPosition, false);
    }

    /**
     * 停止自动滑动
     */
    public void pauseAutoScroll() {
        // Cancels and drops both timer and task so startAutoScroll builds fresh ones; a cancelled
        // Timer cannot schedule again.
        paused = true;
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
        if (autoScrollTask != null) {
            autoScrollTask.cancel();
            autoScrollTask = null;
        }
    }

    private void notifyScrollProgress(int position, float positionOffset) {
        int color1 = 0;
        int color2 = 0;
        // Picks the colour pair being blended: a page and the next one, or, for the page at
        // size-2, that page and page 1, since the slot after it copies page 1. With five slots,
        // position 3 pairs slots 3 and 1; other positions post 0 for both.
        if (position < viewList.size()-2) {
            color1 = itemColors.get(viewList.get(position).hashCode());
            color2 = itemColors.get(viewList.get(position+1).hashCode());
        } else if (position == viewList.size()-2) {
            color1 = itemColors.get(viewList.get(position).hashCode());
            color2 = itemColors.get(viewList.get(1).hashCode());
        }
        // Fields are used as carriers: width holds the position, aspect ratio the offset, span
        // count and row index the two colours, layout name this banner's tag.
        pageScrollEvent.setWidth(position);
        pageScrollEvent.setAspectRatio(positionOffset);
        pageScrollEvent.setSpanCount(color1);
        pageScrollEvent.setRowIndex(color2);
        pageScrollEvent.setLayoutName(getTag().toString());
        EventBus.getDefault().post(pageScrollEvent);
    }

    public void startAutoScroll() {
        // The paused flag keeps a second timer from being scheduled while one runs. The TimerTask
        // runs on the Timer's thread, so it only sends message 1 and the handler changes the page,
        // first after 4500 ms and then every 4500 ms.
        if (paused) {
            paused = false;
            autoScrollTimer = new Timer();
            autoScrollTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            };
            autoScrollTimer.schedule(autoScrollTask, 4500, 4500);
        }
        // Registration happens on every call, paused or not, and is guarded so the banner is
        // registered at most once.
        registerEventBus();
    }

    private void registerEventBus(){
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Any HomeFooterInfo event unregisters the banner; the next startAutoScroll registers it
     * again.
     */
    @Subscribe
    public void unRegisterEventBus(HomeFooterInfo homeFooterInfo){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.startAutoScroll();
        // Attach starts auto-scroll whatever the page count, and posts a HomePlaceholder event
        // each time.
        EventBus.getDefault().post(new HomePlaceholder());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.pauseAutoScroll();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Any visibility other than VISIBLE pauses the timer.
        if (visibility != View.VISIBLE) {
            pauseAutoScroll();
        } else {
            startAutoScroll();
        }
    }


    /**
     * 是否自动滑动中
     *
     * @return true 自动滑动中
     */
    public boolean isAutoScrolling() {
        return !paused;
    }

    /**
     * Keeps only a weak reference to the banner; messages that arrive after it has been collected
     * are dropped.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<BannerView> viewRef;

        public WeakHandler(BannerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BannerView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case 1:
                        // Message 1 moves one page forward; the scroll callback turns a landing on
                        // the last slot into slot 1.
                        view.setCurrentItem(view.getCurrentItem() + 1, 500);
                        break;
                }
            }
        }
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }
}
