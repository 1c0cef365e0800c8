/*
 * Shows a collection's child banners in a looping pager above a header view, builds each page's
 * view and click target, and reports exposures and clicks. bindData calls updateBanners, which
 * filters the children, pads the list at both ends, creates one view per entry and installs a
 * BannerPagerAdapter. createView must have run first, because it sets bannerPager. As page images
 * load, cacheColor computes a color per page in the background into dominantColors, and the scroll
 * callbacks pass those colors on for the header. Page selection and tab visibility changes drive
 * reportExposure, which reports each child bean once.
 */
package com.synoria.intl.appcenter.ui.main.block;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meizu.flyme.activeview.listener.OnUpdateListener;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.CollectionBean;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.domain.updates.EntranceDismissStore;
import com.synoria.intl.appcenter.ui.main.BannerPagerAdapter;
import com.synoria.intl.appcenter.ui.main.items.BannerItem;
import com.synoria.intl.appcenter.usagestats.DataReportService;
import com.synoria.intl.appcenter.usagestats.StatisticsUtil;
import com.synoria.intl.appcenter.util.CloudImageLoader;
import com.synoria.intl.appcenter.widget.AppCenterActiveView;
import com.synoria.intl.appcenter.widget.BannerViewPager;
import com.synoria.intl.appcenter.widget.CloudImageView;
import com.synoria.intl.domain.executor.impl.ExecutorProvider;
import com.synoria.intl.domain.executor.impl.ExecutorProvider2;
import com.synoria.intl.domain.interactors.base.AsyncInteractor;

import flyme.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class BannerCollectionLayout extends AbsBlockLayout<BannerItem> implements ViewPager.OnPageChangeListener {
    private View headerView;
    private int currentPosition;
    private BannerPagerAdapter adapter;
    /**
     * Holds one entry per padded page, at the same indexes as pageViews. updateBanners replaces
     * the whole list, so a worker still holding the old list can tell that it is stale.
     */
    private ArrayList<Integer> dominantColors = new ArrayList<Integer>();
    /**
     * Set once the header call in updateBanners has run and never reset, so that call happens only
     * on the first bind that has both banners and a header view.
     */
    private boolean animationStarted;
    private List<View> pageViews = new LinkedList<>();
    private BannerViewPager bannerPager;
    /**
     * The last index passed to onPageSelected, counted in the padded list. It picks the view whose
     * animation is paused or resumed, and the bean for a deferred exposure report.
     */
    private int selectedIndex;
    /**
     * While this is "gamepage", reportExposure sends nothing. onTabVisibilityChanged switches it
     * to "otherpage" once and reports the selected page.
     */
    private String pageTag;

    public BannerCollectionLayout(ViewGroup mParent) {
        this.mParent = mParent;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setPageTag(String tag) {
        pageTag = tag;
    }

    @Override
    public View createView(Context context, BannerItem entity) {
        // This is the only place bannerPager is assigned and its change listener set, so it must
        // run before bindData.
        View v = inflate(context,R.layout.item_banner_collection_header,mParent,false);
        bannerPager = (BannerViewPager) v.findViewById(R.id.nhc_view_banner);
        bannerPager.setOnPageChangeListener(this);
        return v;
    }

    /**
     * Counts the bitmaps accepted by cacheColor since the last updateBanners. It is guarded by
     * this object's lock and reset on each rebind.
     */
    private int loadedCount = 0;

    @Override
    public void bindData(Context context, BannerItem entity, ViewController mViewController, int position) {
        updateBanners(entity.data);
    }

    /**
     * This is the same list object that updateBanners pads, so its indexes line up with pageViews
     * and with pager positions.
     */
    private List<CollectionBean.ChildCollectionBean> collections;

    private void updateBanners(CollectionBean bean) {
        CollectionBean.ChildCollectionBean[] beans = bean.childCollections;
        // With no children the pager is hidden, and the previous pages, colors and adapter are
        // left as they were.
        if (beans == null || beans.length < 1) {
            bannerPager.setVisibility(View.GONE);
            return;
        }
        // Filtering can leave an empty array. Then no pages are built, and an empty adapter is
        // installed with the pager made visible.
        beans = filterBeans(beans);
        List<CollectionBean.ChildCollectionBean> beanList = new LinkedList<>();
        Collections.addAll(beanList, beans);
        collections = beanList;
        // pad both ends so the pager can loop
        if (beans.length > 1) {
            // Example with children A, B, C: after the four inserts the list is B, C, A, B, C, A,
            // B, seven entries, with two copies of the opposite end at each side. Two children A,
            // B become A, B, A, B, A, B, and a single child gets no padding. The copies are the
            // same bean objects, so they share fields such as exposured.
            beanList.add(beans[0]);
            beanList.add(beans[1]);
            beanList.add(0, beans[beans.length - 1]);
            beanList.add(0, beans[beans.length - 2]);
        }
        // One -1 placeholder per page, later overwritten by cacheColor at that page's index.
        synchronized (this) {
            dominantColors = new ArrayList<Integer>(Collections.nCopies(beanList.size(), -1));
            loadedCount = 0;
        }
        Context context = bannerPager.getContext();
        final int margin = context.getResources().getDimensionPixelSize(R.dimen.cls_banner_pic_margin);
        // A new list is built rather than clearing the old one, which the previous adapter still
        // holds.
        pageViews = new LinkedList<>();
        for (int i = 0; i < beanList.size(); i++) {
            final CollectionBean.ChildCollectionBean childCollectionBean = beanList.get(i);
            // position is captured per page, so an image callback that arrives after the loop
            // still writes its color at that page's index.
            final int position = i;
            View bannerView;
            // Image URLs ending in .act or .zip get an AppCenterActiveView, whose animation
            // onPageScrollStateChanged pauses and resumes. Any other URL gets a plain ImageView
            // scaled to fill.
            if (childCollectionBean.imageUrl.endsWith(".act") || childCollectionBean.imageUrl.endsWith(".zip")) {
                final AppCenterActiveView activeView = new AppCenterActiveView(context);
                activeView.setDefaultImage(CloudImageLoader.defaultImage);
                activeView.updateResource(childCollectionBean.imageUrl);
                activeView.setOnUpdateListener(new OnUpdateListener() {
                    @Override
                    public void onUpdateFinished(int type, int state, String msg) {
                        // The bitmap is cached whatever the state; cacheColor ignores a null
                        // bitmap.
                        if (state == 0) {
                            activeView.setDefaultImage(CloudImageLoader.defaultImage);
                        }
                        Bitmap bitmap = activeView.getActiveViewBitmap();
                        cacheColor(bitmap, position);
                    }
                });
                activeView.setPadding(margin, 0, margin, 0);
                bannerView = activeView;
                pageViews.add(bannerView);
            } else {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                CloudImageLoader.loadWithListener(context, childCollectionBean.imageUrl, imageView, getAdapterTag(), null, new CloudImageView.OnImageLoadListener() {
                    @Override
                    public void onImageLoad(Bitmap bitmap) {
                        cacheColor(bitmap, position);
                    }
                });
                imageView.setPadding(margin, 0, margin, 0);
                pageViews.add(imageView);
                bannerView = imageView;
            }
            // Pages without a key stay unclickable and send no events.
            if (!TextUtils.isEmpty(childCollectionBean.key)) {
                HashMap<String, String> collectionNameMap = new HashMap<>();
                final String targetUrl;
                // The child's type picks the target. Type 5 opens an activity page for key, 1 the
                // app detail page for the package in key, 2 a collection page, and 3 uses key
                // itself as the URI. Type 4 opens the feedback page only when key is "feedback";
                // any other key falls through to default and gets no target.
                switch (childCollectionBean.type) {
                    case 5:
                        targetUrl = "hotapps://synoria.com/h5_activity?activityId=" + childCollectionBean.key;
                        collectionNameMap.put("collection_name", childCollectionBean.childName);
                        collectionNameMap.put("app_package", "");
                        collectionNameMap.put("collection_id", childCollectionBean.key);
                        break;
                    case 1:
                        targetUrl = String.format("hotapps://synoria.com/app?packageName=%s&appName=%s", childCollectionBean.key, "");
                        collectionNameMap.put("collection_name", "");
                        collectionNameMap.put("app_package", childCollectionBean.key);
                        collectionNameMap.put("collection_id", childCollectionBean.collectionId);
                        // This position is i minus the real banner count. With three banners,
                        // padded indexes 0 to 6 give -3 to 3.
                        collectionNameMap.put("position", "" + (i - beans.length));
                        HashMap<String, String> params = new HashMap<>();
                        params.put("keyword", "NO_WORD");
                        params.put("position", String.valueOf(i));
                        params.put("keyword_from", "");
                        params.put("search_id", "-1");
                        params.put("app_package", childCollectionBean.key);
                        params.put("app_name", "");
                        // For app banners this detail event is added while binding, once per
                        // padded copy, not when the page is tapped.
                        DataReportService.addEvent("event_click_to_app_detail:" + childCollectionBean.key, params);
                        break;
                    case 2:
                        targetUrl = "hotapps://synoria.com/collection?id=" + childCollectionBean.key + "&collectionName=" + Uri.encode(childCollectionBean.childName);
                        collectionNameMap.put("collection_name", childCollectionBean.childName);
                        collectionNameMap.put("app_package", "");
                        collectionNameMap.put("collection_id", childCollectionBean.key);
                        collectionNameMap.put("position", "" + (i - beans.length));
                        break;
                    case 3:
                        collectionNameMap.put("collection_name", childCollectionBean.childName);
                        collectionNameMap.put("app_package", "");
                        collectionNameMap.put("collection_id", childCollectionBean.key);
                        collectionNameMap.put("position", "" + (i - beans.length));
                        targetUrl = childCollectionBean.key;
                        break;
                    case 4:
                        if ("feedback".equals(childCollectionBean.key)) {
                            targetUrl = "hotapps://synoria.com/feedback";
                            break;
                        }
                    default:
                        targetUrl = null;
                        break;
                }

                // Every keyed page adds its banner-click event during binding, even when no target
                // is found. The click handler later reports the same event name.
                DataReportService.addEvent("event_banner_click:" + childCollectionBean.key, collectionNameMap);

                // Without a target URL the page gets no click listener, so an unknown type, or
                // type 4 with another key, stays unclickable.
                if (!TextUtils.isEmpty(targetUrl)) {
                    // index is the padded position, so an app banner's reported position also
                    // counts the two leading copies.
                    final int index = i;
                    bannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(targetUrl));
                            intent.putExtra("collectionId", "000003");
                            intent.putExtra("adapterTag", "collection_banner");
                            intent.putExtra("collectionId", childCollectionBean.collectionId);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            v.getContext().startActivity(intent);

                            DataReportService.reportEvent("event_banner_click:" + childCollectionBean.key, null);
                            // App banners report an app click with a bean holding only position
                            // and package. Other types report a collection click with the
                            // collection id and the parent bean's name, or "-1" and "NO_NAME" when
                            // those are null.
                            if (childCollectionBean.type == 1) {
                                AppBean apkInfo = new AppBean();
                                apkInfo.position = index;
                                apkInfo.packageName = childCollectionBean.key;
                                StatisticsUtil.reportAppClick(apkInfo);
                                DataReportService.reportUsageStats("", "event_block_app_more_click", "-1", "banner", "NO_NAME", childCollectionBean.key);
                            } else {
                                DataReportService.reportUsageStats("", "event_block_cletion_more_click", "-1", "banner", (childCollectionBean.collectionId != null) ? childCollectionBean.collectionId : "-1", bean.name != null ? bean.name : "NO_NAME");
                            }
                        }
                    });
                }
            }

        }
        // The adapter receives the padded pageViews, and the first page shown comes from
        // getInitialPosition for this collection's id.
        adapter = new BannerPagerAdapter(bannerPager, pageViews, bean);
        bannerPager.setAdapter(adapter);
        int position = BannerPagerAdapter.getInitialPosition(bean.id);
        bannerPager.setCurrentItem(position);
        bannerPager.setVisibility(View.VISIBLE);
        // Runs once per layout, and only if setHeaderView was called before this bind. A header
        // set later does not trigger it.
        if (!animationStarted && headerView != null) {
            animationStarted = true;

            int startMarginHasSearchBar = AppCenterApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.banner_start_y_has_search_bar);
            flyme.support.v4.view.a.a(bannerPager, (View) headerView.getParent(), headerView, startMarginHasSearchBar);
        }
    }

    /**
     * Accepts a bitmap only while fewer bitmaps than adapter pages have been accepted since the
     * last rebind; a null bitmap is ignored and not counted. With seven padded pages, the eighth
     * non-null bitmap is dropped.
     */
    private synchronized void cacheColor(final Bitmap bitmap, final int position) {
        if (bitmap != null && adapter.getCount() > loadedCount) {
            // The list is captured now, so a result that finishes after a rebind lands in the old
            // list and cannot overwrite an index of the new one.
            final ArrayList<Integer> colors = dominantColors;
            new AsyncInteractor(ExecutorProvider2.getInstance(), ExecutorProvider.getInstance()) {
                @Override
                public void run() {
                    final int color = new com.meizu.flyme.b.a().a(bitmap);
                    // The write locks the list itself, the same lock onPageScrolled reads under
                    // while the list is current.
                    synchronized (colors) {
                        colors.set(position, color);
                    }
                    // Without a header view the color is only stored, for later scroll callbacks.
                    if (headerView != null) {
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                // Read on the main thread, so a page swiped away in the meantime
                                // does not tint the header.
                                if (colors == dominantColors && position == bannerPager.getCurrentItem()) {
                                    flyme.support.v4.view.a.a(headerView, color);
                                }
                            }
                        });
                    }
                }
            }.execute();
            // The count rises when the work is queued, not when it finishes.
            loadedCount++;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is reduced modulo the page count, and the last page pairs with index 0, so the
        // wrap from the final copy back to the start still has a color pair. With seven pages,
        // position 3 passes colors 3 and 4, and position 6 passes colors 6 and 0. Pages whose
        // bitmap has not arrived still hold -1, which is passed on as it is.
        if (pageViews != null && pageViews.size() > 0) {
            position %= pageViews.size();
            synchronized (dominantColors) {
                if (position < dominantColors.size() - 1) {
                    final int bColor = dominantColors.get(position);
                    final int eColor = dominantColors.get(position + 1);
                    flyme.support.v4.view.a.a(headerView, bColor, eColor, positionOffset);
                } else if (position == dominantColors.size() - 1) {
                    final int bColor = dominantColors.get(position);
                    final int eColor = dominantColors.get(0);
                    flyme.support.v4.view.a.a(headerView, bColor, eColor, positionOffset);
                }
            }
        }

        if (currentPosition != position) {
            currentPosition = position;
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        reportExposure(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // selectedIndex is 0 until the first onPageSelected, so early scroll changes act on the
        // first view. Only active views react: dragging and settling pause the animation, and idle
        // resumes it.
        View currentView = pageViews.get(selectedIndex);
        if (currentView != null && currentView instanceof AppCenterActiveView) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    ((AppCenterActiveView) currentView).resumeAnimation();
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    ((AppCenterActiveView) currentView).pauseAnimation();
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    ((AppCenterActiveView) currentView).pauseAnimation();
                    break;
                default:
                    break;
            }
        }
    }

    public void onTabVisibilityChanged(boolean visible) {
        // The first visibility change, shown or hidden, while the tag is "gamepage" clears the tag
        // and sends the exposure that was held back for the selected page.
        if ("gamepage".equals(pageTag)) {
            pageTag = "otherpage";
            reportExposure(selectedIndex);
        }
        if (bannerPager != null) {
            bannerPager.onTabPageVisibilityChanged(visible);
        }
    }

    private void reportExposure(int position) {
        // position indexes the padded list. Each bean is reported once, because exposured is set
        // on the bean itself and the padded copies are the same objects. Showing a copy after its
        // original therefore sends nothing.
        if (collections != null && collections.size() >= 1) {
            CollectionBean.ChildCollectionBean childCollectionBean = collections.get(position);
            // Slot 0 is always "recommend" and slot 5 is the position. Type 1 fills slots 1, 2 and
            // 4 (a fixed "000003"), types 2 and 3 fill slots 3 and 4, and any other type leaves
            // slots 1 to 4 null.
            String[] params = new String[6];
            params[0] = "recommend";
            params[5] = position + "";
            switch (childCollectionBean.type) {
                //应用
                case 1:
                    params[1] = childCollectionBean.childName;
                    params[2] = childCollectionBean.key;
                    params[4] = "000003";
                    break;
                //专题
                case 2:
                case 3:
                    params[3] = childCollectionBean.childName;
                    params[4] = childCollectionBean.key;
                    break;
            }
            final Context context = bannerPager.getContext();
            String dShowT = EntranceDismissStore.INSTANCE.getShowTime(context);
            if (!childCollectionBean.exposured && !"gamepage".equals(pageTag)) {
                // App banners report the app name and package. Other types report the collection
                // name with "NO_PKG" and different fixed flags.
                if (childCollectionBean.type == 1) {
                    DataReportService.reportUsageStats("", "event_item_exposure",
                            "banner", "0", childCollectionBean.modulePosition + "",
                            params[4], childCollectionBean.collectionName, "-1",
                            "0", "0", "0",
                            params[1], params[2], position + "",
                            "0", dShowT, "0", "-1", "-1");

                } else {
                    DataReportService.reportUsageStats("", "event_item_exposure",
                            "banner", "0", childCollectionBean.modulePosition + "",
                            params[4], childCollectionBean.collectionName, "-1",
                            "0", "-1", "1", params[3], "NO_PKG",
                            position + "", "0", dShowT, "0", "-1", "-1");

                }
                DataReportService.reportUsageStats("recommend", "event_banner_show", params);
                childCollectionBean.exposured = true;
            }
        }
    }

    public BannerViewPager getBannerPager() {
        return bannerPager;
    }

    @Override
    protected String getAdapterTag() {
        return "collection_banner";
    }

    /**
     * Keeps every child in order, except a type 4 "feedback" banner when the default locale's
     * language is not "en". The result is a new array, possibly empty.
     */
    private CollectionBean.ChildCollectionBean[] filterBeans(CollectionBean.ChildCollectionBean[] beans) {
        List<CollectionBean.ChildCollectionBean> childCollectionBeans = new ArrayList<>();
        for (CollectionBean.ChildCollectionBean childCollectionBean : Arrays.asList(beans)) {
            if (childCollectionBean.type == 4 && "feedback".equals(childCollectionBean.key)) {
                // the feedback banner is shown only for English
                if (!Locale.getDefault().getLanguage().equals("en")) {
                    continue;
                }
            }
            childCollectionBeans.add(childCollectionBean);
        }
        beans = new CollectionBean.ChildCollectionBean[childCollectionBeans.size()];
        beans = childCollectionBeans.toArray(beans);
        return beans;
    }
}
