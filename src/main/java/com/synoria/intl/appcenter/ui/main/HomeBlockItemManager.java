/*
 * Turns a page of collections into the flat list of home-screen items, one block per collection,
 * and keeps two static tables shared by every caller. One table holds the first item and item
 * count of each block, in build order; the other holds the ad slots that could not be filled.
 * buildItems walks the collections, lets loadAds put cached ads into the app lists before rows are
 * cut, and records each block's refresh arguments. getRefreshArgs and setRefreshArgs then reach
 * those blocks by position. clearAll empties both tables, which otherwise keep their entries
 * across builds.
 */
package com.synoria.intl.appcenter.ui.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.CollectionBean;
import com.synoria.intl.appcenter.data.bean.PageBean;
import com.synoria.intl.appcenter.domain.cp.AdCache;
import com.synoria.intl.appcenter.ui.main.items.AdItem;
import com.synoria.intl.appcenter.ui.main.items.AppItem;
import com.synoria.intl.appcenter.ui.main.items.AppRowItem;
import com.synoria.intl.appcenter.ui.main.items.BannerItem;
import com.synoria.intl.appcenter.ui.main.items.BgAppRowItem;
import com.synoria.intl.appcenter.ui.main.items.BgCollectionHeaderItem;
import com.synoria.intl.appcenter.ui.main.items.ChildCollectionRowItem;
import com.synoria.intl.appcenter.ui.main.items.CollectionFooterItem;
import com.synoria.intl.appcenter.ui.main.items.CollectionHeaderItem;
import com.synoria.intl.appcenter.ui.main.items.HeaderItem;
import com.synoria.intl.appcenter.ui.main.items.SingleAppItem;
import com.synoria.intl.appcenter.widget.refreshlayout.contracts.RefreshArgs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeBlockItemManager {

    /**
     * Maps the module id, as text, to the 1-based ad positions for which no cached ad was found;
     * loadAds fills it.
     */
    private static HashMap<String, List<Integer>> missAdsMap = new HashMap<>();
    /**
     * A linked map, so iteration follows insertion order, which is what lets getRefreshArgs and
     * setRefreshArgs address blocks by index. Putting an existing key again replaces its value but
     * keeps the key's first position.
     */
    private static Map<String, RefreshArgs> refreshArgsMap = new LinkedHashMap<>();

    public static HashMap<String, List<Integer>> getMissAdsMap() {
        return missAdsMap;
    }

    /**
     * Returns null only when the page is null, which the presenters treat as a failed load;
     * otherwise it returns a list, possibly empty. fromRefresh picks the channel code stamped on
     * apps, and isFromCache is not read here. Each collection's type selects the item layout, and
     * unknown types add nothing. Every block that yields a first item gets its refresh arguments
     * recorded.
     */
    public static List<BlockItem> buildItems(Context context, PageBean fpageBean, boolean fromRefresh, boolean isFromCache) {

        if (fpageBean == null) {
            return null;
        }

        final List<BlockItem> fitems = new ArrayList<>();
        for (CollectionBean collection : fpageBean.getCollections(fpageBean)) {

            BlockItem lastItem = null;
            int itemCount = 0;
            // lastItem ends up as the block's first item and itemCount as the number of items the
            // block added; both feed the RefreshArgs below.
            switch (collection.type) {
                case 1:
                    int rowHeaderCount = 0;
                    if (hasContent(collection)) {
                        CollectionHeaderItem rowHeader = new CollectionHeaderItem();
                        rowHeader.data = collection;
                        fitems.add(rowHeader);
                        lastItem = rowHeader;
                        rowHeaderCount = 1;
                    }
                    // Ads are placed before rows are cut, so they land in the grid at their
                    // configured positions and get positions like any other app.
                    loadAds(collection, true, fromRefresh);

                    AppRowItem item;
                    // Ceiling of size / 3: 7 apps give (7 + 2) / 3 = 3 rows holding 3, 3 and 1
                    // apps, and 0 apps give 0 rows.
                    int rowCount = (collection.apps.size() + 2) / 3;

                    for (int i = 0; i < rowCount; i++) {
                        ArrayList<AppBean> appRow = new ArrayList<AppBean>(3);
                        for (int j = 0; j < 3; j++) {
                            int index = i * 3 + j;
                            if (index < collection.apps.size()) {
                                AppBean appBean = collection.apps.get(index);
                                // position is the index in the whole collection, not in the row.
                                appBean.position = index;
                                // Only non-ad apps get the refresh or normal-load code here.
                                if (!isAd(appBean)) {
                                    appBean.channel = fromRefresh ? "0501" : "0201";
                                }
                                appRow.add(appBean);
                            }
                        }

                        item = new AppRowItem();
                        item.data = appRow;
                        item.collection = collection;
                        fitems.add(item);
                        // Without a header, the first row becomes the block's first item.
                        if (lastItem == null && i == 0) {
                            lastItem = item;
                        }
                    }

                    itemCount = rowHeaderCount + rowCount;
                    break;
                // This type always has a header and a footer around its rows, so itemCount is
                // rowCount + 2: 4 apps give 2 rows and 4 items.
                case 4:
                    BgCollectionHeaderItem bgHeader = new BgCollectionHeaderItem();
                    bgHeader.data = collection;
                    fitems.add(bgHeader);
                    lastItem = bgHeader;

                    loadAds(collection, true, fromRefresh);

                    rowCount = (collection.apps.size() + 2) / 3;

                    for (int i = 0; i < rowCount; i++) {
                        ArrayList<AppBean> appRow = new ArrayList<AppBean>(3);
                        for (int j = 0; j < 3; j++) {
                            int index = i * 3 + j;
                            if (index < collection.apps.size()) {
                                AppBean appBean = collection.apps.get(index);
                                appBean.position = index;
                                if (!isAd(appBean)) {
                                    appBean.channel = fromRefresh ? "0501" : "0201";
                                }
                                appRow.add(appBean);
                            }
                        }

                        BgAppRowItem bgAppRow = new BgAppRowItem();
                        bgAppRow.data = appRow;
                        bgAppRow.collection = collection;
                        fitems.add(bgAppRow);
                    }

                    CollectionFooterItem footerItem = new CollectionFooterItem();
                    footerItem.data = collection;
                    fitems.add(footerItem);

                    itemCount = rowCount + 2;
                    break;
                case 5:
                    // Adds one item per app, paired with the child collection at the same index,
                    // so childCollections must be at least as long as apps. Unlike the other app
                    // blocks, no ads are loaded here and every app's channel is overwritten.
                    for (int i = 0; i < collection.apps.size(); i++) {

                        SingleAppItem singleAppItem = new SingleAppItem();
                        singleAppItem.childCollection = collection.childCollections[i];
                        singleAppItem.data = collection.apps.get(i);
                        singleAppItem.data.channel = fromRefresh ? "0501" : "0201";

                        fitems.add(singleAppItem);
                        if (i == 0) {
                            lastItem = singleAppItem;
                        }
                    }
                    itemCount = collection.apps.size();
                    break;
                case 2:
                    // Two child collections per row, rounded up: 5 give (5 + 1) / 2 = 3 rows, the
                    // last holding one.
                    rowCount = (collection.childCollections.length + 1) / 2;

                    for (int i = 0; i < rowCount; i++) {
                        ArrayList<CollectionBean.ChildCollectionBean> childCollectionBeans = new ArrayList<>(2);
                        for (int j = 0; j < 2; j++) {
                            int index = i * 2 + j;
                            if (index < collection.childCollections.length) {
                                childCollectionBeans.add(collection.childCollections[index]);
                            }
                        }

                        ChildCollectionRowItem childRow = new ChildCollectionRowItem();
                        childRow.data = childCollectionBeans;
                        if (i == 0) {
                            lastItem = childRow;
                        }
                        fitems.add(childRow);
                    }
                    itemCount = rowCount;
                    break;
                case 6:
                    AdItem adItem = new AdItem();
                    adItem.data = collection;
                    fitems.add(adItem);
                    lastItem = adItem;
                    itemCount = 1;
                    break;
                case 3:
                    BannerItem bannerItem = new BannerItem();
                    bannerItem.data = collection;
                    fitems.add(bannerItem);
                    lastItem = bannerItem;
                    itemCount = 1;
                    break;
                // Uses the same header rule as type 1, but adds one item per app instead of rows
                // of three; itemCount counts the header when there is one.
                case 0:
                    CollectionHeaderItem header = null;
                    int headerCount = 0;
                    if (hasContent(collection)) {
                        header = new CollectionHeaderItem();
                        header.data = collection;
                        fitems.add(header);
                        lastItem = header;
                        headerCount = 1;
                    }
                    loadAds(collection, true, fromRefresh);
                    for (int i = 0; i < collection.apps.size(); i++) {
                        AppItem appItem = new AppItem();
                        appItem.data = collection.apps.get(i);
                        appItem.collection = collection;
                        appItem.data.position = i;
                        if (!isAd(appItem.data)) {
                            appItem.data.channel = fromRefresh ? "0501" : "0201";
                        }

                        fitems.add(appItem);
                        if (lastItem == null && i == 0) {
                            lastItem = appItem;
                        }
                    }
                    itemCount = headerCount + collection.apps.size();
                    break;
                default:
                    //ignore unknown block type.
                    break;
            }

            if (lastItem != null) { // first item and item count of each block, keyed by module
                // The key is moduleId followed by contentSetNo when that is set, else moduleId
                // alone. A block built again under the same key overwrites its arguments in place.
                if (collection != null && collection.contentSetNo != null) {
                    refreshArgsMap.put(collection.moduleId + collection.contentSetNo, new RefreshArgs(collection.type, lastItem, itemCount));
                } else {
                    refreshArgsMap.put(collection.moduleId, new RefreshArgs(collection.type, lastItem, itemCount));
                }
            }
        }
        return fitems;
    }

    /**
     * Only collections with adsType 2 are handled. adLocations is a comma-separated list of
     * 1-based positions, and for each one the next ad AdCache holds for this collection is put in.
     * With isRec true the ad replaces the app at that position, so "2,5" overwrites indices 1 and
     * 4; otherwise it is inserted there and shifts later apps. Every call site here passes isRec
     * true. A failure at one position, such as a non-number or an index past the list, is printed
     * and the loop moves on.
     */
    private static void loadAds(CollectionBean collection, boolean isRec, boolean fromRefresh) {
        if (collection.adsType == 2) {
            String[] adLocations = collection.adLocations.split(",");

            List<Integer> locList = new ArrayList();
            for (String adLocation : adLocations) {

                try {
                    AppBean ad = AdCache.getInstance().pollForCollection(collection);
                    if (ad != null) {
                        //根据是否来自刷新，赋值不同的from值
                        ad.channel = fromRefresh ? "0502" : "-1";
                        if (isRec) {
                            collection.apps.set(Integer.valueOf(adLocation) - 1, ad);
                        } else {
                            collection.apps.add(Integer.valueOf(adLocation) - 1, ad);
                        }
                    } else {
                        // With no ad, the app already in that slot is flagged isCamp and the
                        // position is recorded under the module id. The map entry is set to this
                        // same growing list on each miss.
                        if (isRec) {
                            collection.apps.get(Integer.valueOf(adLocation) - 1).isCamp = true;
                        }
                        //找不到广告
                        locList.add(Integer.valueOf(adLocation));
                        missAdsMap.put(collection.moduleId + "", locList);
                        Log.d("ads", "ad is empty. missAdsMap-->" + missAdsMap.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Puts the header at the very top, or just after a leading banner so the banner stays first.
     * createHeader never returns null, so a header is always added.
     */
    public static void insertHeader(List<BlockItem> listData, Context context) {
        HeaderItem headerItem = createHeader(context);
        if (headerItem != null) {
            if (!listData.isEmpty() && listData.get(0) instanceof BannerItem) {
                listData.add(1, headerItem);
            } else {
                listData.add(0, headerItem);
            }
        }
    }

    /**
     * An SDK ad that loadAds put in place; it keeps the channel loadAds gave it.
     */
    private static boolean isAd(AppBean app) {
        return app.campaign != null;
    }

    private static HeaderItem createHeader(Context context) {
        HeaderItem headerItem = new HeaderItem();
        return headerItem;
    }

    private static boolean hasContent(CollectionBean collection) {
        return collection != null &&
                (!TextUtils.isEmpty(collection.name) ||
                        collection.hasMore ||
                        (collection.childCollections != null && collection.childCollections.length != 0 && !TextUtils.isEmpty(collection.childCollections[0].imageUrl)));
    }

    /**
     * Walks the keys in build order and returns the value at the given 0-based position, or null
     * when the position is past the end.
     */
    public static RefreshArgs getRefreshArgs(int index) {
        int position = 0;
        if (refreshArgsMap != null && refreshArgsMap.size() >= index) {
            for (String key : refreshArgsMap.keySet()) {
                if (position == index) {
                    return refreshArgsMap.get(key);
                }
                position++;
            }
        }
        return null;
    }

    /**
     * Replaces the value at the given 0-based position in build order, leaving its key and
     * position unchanged; positions past the end change nothing. setValue on an entry writes
     * through to the map, so no key lookup is needed.
     */
    public static void setRefreshArgs(int index, RefreshArgs value) {
        int position = 0;
        if (refreshArgsMap != null && refreshArgsMap.size() >= index) {
            try {
                for (Map.Entry<String, RefreshArgs> next : refreshArgsMap.entrySet()) {
                    if (position == index) {
                        next.setValue(value);
                    }
                    position++;
                }
            } catch (Exception e) {
                Log.e("HomeBlockItemManager", e.toString());
            }
        }
    }

    /**
     * Empties both static tables; without this, entries from earlier pages remain and keep their
     * positions.
     */
    public static void clearAll() {
        if (refreshArgsMap != null) {
            refreshArgsMap.clear();
        }
        if (missAdsMap != null) {
            missAdsMap.clear();
        }
    }
}
