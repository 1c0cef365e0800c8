/*
 * Renders one entry of a list of home-page blocks inside a vertical LinearLayout, choosing the
 * content from the block's type. bind() stores the list and position, resolves the type, sets
 * bottom spacing from this block's type and the next block's type, then dispatches to one bind
 * method per type. Each bind method builds its content once into dataView and reuses it on later
 * binds, so the layout only matches when the block type is the same as on the first bind. The bind
 * methods fill the content with the block's data, attach click listeners that start activities and
 * record statistics through the application's cache helper, and report exposures. The rank blocks
 * share bgColor: applyBackground updates it, and applyRankBottomPadding and bindPapRank read it
 * afterwards.
 */
package com.meizu.customizecenter.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.CampaignWebActivity;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.OnlineFontActivity;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.RankMoreActivity;
import com.meizu.customizecenter.SpecialActivity;
import com.meizu.customizecenter.adapter.ViewHolderHelper;
import com.meizu.customizecenter.common.wallpaper.common.BitmapBlurUtil;
import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.model.home.AdvertiseInfo;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.home.CampaignInfo;
import com.meizu.customizecenter.model.home.ConfigInfo;
import com.meizu.customizecenter.model.home.TitleInfo;
import com.meizu.customizecenter.model.ringtone.RingtoneInfo;
import com.meizu.customizecenter.model.theme.SpecialDetailInfo;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.modules.onlineThemePage.view.OnlineThemeActivity;
import com.meizu.customizecenter.modules.wallpaperPreview.view.ApplyWallpaperActivity;
import com.meizu.customizecenter.util.AdClickHandler;
import com.meizu.customizecenter.util.BlockSpacing;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Describe: 显示Block数据的容器。
 */
public class BlockView extends LinearLayout {
    /**
     * Largest ordinal of IntentKeys.BlockType, i.e. one less than the number of enum values.
     */
    public static final int lastTypeIndex = IntentKeys.BlockType.values().length - 1;

    /**
     * The entry of blockList at position, set on every bind.
     */
    private BlockInfo blockInfo;
    /**
     * Type resolved from blockInfo; it selects both the spacing and the bind method.
     */
    private IntentKeys.BlockType blockType;
    /**
     * Content built on the first bind and reused afterwards. After inflate(res, this, true) it is
     * this BlockView itself, because inflating with attachToRoot returns the root, so the inflated
     * layout is child 0 of it; for ring and config-title blocks it is the added child view.
     */
    private View dataView;
    private List<BlockInfo> blockList;
    private int position;
    /**
     * Last background color applied by applyBackground; 0 equals Color.TRANSPARENT, so a block
     * starts out treated as having no background.
     */
    private int bgColor = 0;

    private LayoutInflater inflater;

    /**
     * Sizes itself full width and content height and stacks its content vertically.
     */
    public BlockView(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(context);
    }

    /**
     * position must be a valid index into blockList, or get() throws. blockType is set before
     * updatePadding because the spacing depends on it.
     */
    public void bind(List<BlockInfo> blockList, int position) {
        this.blockList = blockList;
        this.position = position;
        this.blockInfo = blockList.get(position);
        this.blockType = getBlockType(blockInfo);

        updatePadding();
        bindContent();
    }

    /**
     * Sets only the bottom padding, from the spacing between this block's type and the following
     * block's type. For the last block there is no next entry, so the next type is NONE. The rank
     * binds may later replace this bottom padding.
     */
    private void updatePadding() {
        BlockInfo nextBlockInfo = null;
        if (position + 1 < this.blockList.size()) {
            nextBlockInfo = this.blockList.get(position + 1);
        }
        final IntentKeys.BlockType nextType = getBlockType(nextBlockInfo);

        final int hPadding = 0;
        final int vPadding = 0;
        final int spacing = BlockSpacing.getSpacing(this.blockType, nextType);
        setPadding(hPadding, vPadding, hPadding, spacing);
    }

    /**
     * The default branch assigns a plain View that is never added to the layout, so an unknown
     * type shows only its padding.
     */
    private void bindContent() {
        switch (this.blockType) {
            case BANNER:
                bindBanner();
                break;
            case ADVERTISE_ROW1_COL1:
            case ADVERTISE_ROW1_COL2:
            case ADVERTISE_ROW1_COL3:
            case ADVERTISE_ROW2_COL2:
                bindAdvertise();
                break;
            case CAMPAIGN:
                bindCampaign();
                break;
            case SPECIAL:
                bindSpecial();
                break;
            case NAVIGATION:
                bindNavigation();
                break;
            case RECOMMEND_SPECIAL:
                bindRecommendSpecial();
                break;
            case THEME_RANK:
                bindThemeRank();
                break;
            case PAP_RANK:
                bindPapRank();
                break;
            case RING_RANK:
                bindRingRank();
                break;
            case FONT_RANK:
                bindFontRank();
                break;
            case TITLE:
                bindTitle();
                break;
            case CONFIG_TITLE:
                bindConfigTitle();
                break;
            default:
                dataView = new View(getContext());
                break;
        }
    }

    /**
     * Tags the banner with the block's page name and passes it the ads together with the block's
     * ad configuration.
     */
    private void bindBanner() {
        if (this.dataView == null) {
            this.dataView = inflater.inflate(R.layout.banner_layout, this, true);
        }
        BannerView bannerView = (BannerView) ViewHolderHelper.findCachedView(dataView, R.id.banner_view);
        bannerView.setTag(blockInfo.getPageName());
        bannerView.setAdvertiseData(this.blockInfo.getData(), this.blockInfo.getmBlockAdConfigInfo());
    }

    /**
     * Inflates the grid layout that matches the advertise type, then binds each ad to the cell
     * with the same index. For an unexpected type it returns before touching dataView.
     */
    private void bindAdvertise() {
        if (this.dataView == null) {
            int layoutRes = 0;
            switch (blockType) {
                case ADVERTISE_ROW1_COL1:
                    layoutRes = R.layout.advertise_row1_col1;
                    break;
                case ADVERTISE_ROW1_COL2:
                    layoutRes = R.layout.advertise_row1_col2;
                    break;
                case ADVERTISE_ROW1_COL3:
                    layoutRes = R.layout.advertise_row1_col3;
                    break;
                case ADVERTISE_ROW2_COL2:
                    layoutRes = R.layout.advertise_row2_col2;
                    break;
                default:
                    return;
            }
            this.dataView = inflater.inflate(layoutRes, this, true);
        }
        // dataView is this BlockView, so child 0 is the inflated layout's root, whose children are
        // the AdvertiseItem cells.
        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) this.dataView).getChildAt(0);
        final List<AdvertiseInfo> data = blockInfo.getData();
        // Bounded by both the ad count and the cell count. For example, 2 ads in a 3-cell row bind
        // cells 0 and 1, and the extra cell is hidden below.
        for (int i = 0; i < data.size() && i < viewGroup.getChildCount(); i++) {
            final AdvertiseInfo advertiseInfo = data.get(i);
            final AdvertiseItem advertiseItem = (AdvertiseItem) viewGroup.getChildAt(i);
            advertiseItem.bindAdvertise(advertiseInfo);
            advertiseItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casts the context to Activity, so the view must be hosted directly by an
                    // Activity.
                    AdClickHandler.handleClick((Activity) getContext(), advertiseInfo);
                    CustomizeCenterApplication.getCacheHelper().trackClickEvent("event_click_advertise", advertiseInfo);
                }
            });
            // Reports an exposure on every bind, including rebinds of the same data.
            reportAdvertiseShow(advertiseInfo);
        }

        // Keeps hidden cells INVISIBLE rather than GONE, so the bound cells keep their grid
        // positions.
        setChildrenVisibility(data.size(), viewGroup);
    }


    /**
     * Hands the campaign list to the campaign view and records a show event once per CampaignInfo.
     */
    private void bindCampaign() {
        if (this.dataView == null) {
            this.dataView = inflater.inflate(R.layout.campaign_layout, this, true);
        }
        final List<CampaignInfo> campaignList = blockInfo.getData();
        CampaignItem campaignItemView = (CampaignItem) ViewHolderHelper.findCachedView(dataView, R.id.campaign_item);
        campaignItemView.setCampaignList(campaignList);
        campaignItemView.setOnCampaignItemClickListener(getOnCampaignItemClickListener());
        for (CampaignInfo campaignInfo : campaignList) {
            // The isShow flag is stored on the data object, so rebinding the same campaign does
            // not report it again.
            if (!campaignInfo.isShow()) {
                campaignInfo.setIsShow(true);
                CustomizeCenterApplication.getCacheHelper().trackPageEvent("show_activity", campaignInfo.getPageName(), "activity_id",
                        String.valueOf(campaignInfo.getId()));
            }
        }
    }

    /**
     * Builds the click handler that opens the campaign web page with the campaign id as a string
     * and records a click event.
     */
    @NonNull
    private CampaignItem.OnCampaignItemClickListener getOnCampaignItemClickListener() {
        return new CampaignItem.OnCampaignItemClickListener() {
            @Override
            public void onItemClick(CampaignInfo campaignInfo) {
                Intent intent = new Intent(getContext(), CampaignWebActivity.class);
                intent.putExtra("activity_id", String.valueOf(campaignInfo.getId()));
                getContext().startActivity(intent);
                CustomizeCenterApplication.getCacheHelper().trackPageEvent("click_activity", campaignInfo.getPageName(), "activity_id",
                        String.valueOf(campaignInfo.getId()));
            }
        };
    }

    /**
     * Shows only the first data item, which must be a SpecialDetailInfo. It looks up the header
     * view from this, which is the same view as dataView after inflation.
     */
    private void bindSpecial() {
        if (this.dataView == null) {
            this.dataView = inflater.inflate(R.layout.special_layout, this, true);
        }
        final SpecialDetailInfo specialDetailInfo = (SpecialDetailInfo) blockInfo.getData().get(0);
        SpecialHeaderView mSpecialHeaderView = (SpecialHeaderView) ViewHolderHelper.findCachedView(this, R.id.special_head_view);
        mSpecialHeaderView.bindSpecialDetail(specialDetailInfo);
    }

    /**
     * Lays out one navigation item per AdvertiseInfo in a row of equal-width cells.
     */
    private void bindNavigation() {
        if (this.dataView == null) {
            this.dataView = inflater.inflate(R.layout.navigation_layout, this, true);
        }
        LinearLayout navigationLayout = (LinearLayout) ViewHolderHelper.findCachedView(dataView, R.id.navigation_layout);
        final List<AdvertiseInfo> data = blockInfo.getData();
        // weightSum equals the item count and each item has weight 1 with width 0, so 4 entries
        // get a quarter of the width each.
        navigationLayout.setWeightSum(data.size());
        // Item views are rebuilt only when the count changes; otherwise the existing children are
        // rebound in place.
        if (data.size() != navigationLayout.getChildCount()) {
            navigationLayout.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                final RelativeLayout navigationItem = (RelativeLayout) inflater.inflate(R.layout.navigation_item_layout, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                navigationLayout.addView(navigationItem, layoutParams);
            }
        }
        for (int i = 0; i < data.size(); i++) {
            final AdvertiseInfo advertiseInfo = data.get(i);
            final RelativeLayout navigationItem = (RelativeLayout) ViewHolderHelper.findCachedView(navigationLayout.getChildAt(i), R.id.navigation_item_layout);
            NavigationIcon navigationIcon = (NavigationIcon) navigationItem.findViewById(R.id.navigation_icon);
            TextView navigationTitle = (TextView) navigationItem.findViewById(R.id.navigation_text);
            navigationItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdClickHandler.handleClick((Activity) getContext(), advertiseInfo);
                    // The click event name includes the ad's type, so each navigation type is
                    // tracked under its own event.
                    CustomizeCenterApplication.getCacheHelper().trackClickEvent("event_click_" + advertiseInfo.getType(), advertiseInfo);
                }
            });
            navigationIcon.setImageUrl(advertiseInfo.getImgUrl());
            navigationTitle.setText(AdClickHandler.getDisplayText(getContext(), advertiseInfo.getName()));
        }
    }

    /**
     * Reuses the single-cell advertise layout to show a recommended special. It binds only when
     * the first data item is an AdvertiseInfo; otherwise the previous content stays as it was.
     */
    private void bindRecommendSpecial() {
        if (this.dataView == null) {
            this.dataView = inflater.inflate(R.layout.advertise_row1_col1, this, true);
        }
        final BaseHomeInfo baseHomeInfo = (BaseHomeInfo) blockInfo.getData().get(0);
        if (baseHomeInfo instanceof AdvertiseInfo) {
            final AdvertiseInfo advertiseInfo = (AdvertiseInfo) baseHomeInfo;
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) this.dataView).getChildAt(0);
            final AdvertiseItem advertiseItem = (AdvertiseItem) viewGroup.getChildAt(0);
            advertiseItem.bindAdvertise(advertiseInfo);
            advertiseItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens SpecialActivity with the ad's name, url and type, then records the
                    // click.
                    Intent intent = new Intent(getContext(), SpecialActivity.class);
                    intent.putExtra("title", advertiseInfo.getName());
                    intent.putExtra("url", advertiseInfo.getUrl());
                    intent.putExtra(IntentKeys.ModuleType.MODULE_NAME.getValue(), advertiseInfo.getType());
                    getContext().startActivity(intent);
                    reportSpecialClick(advertiseInfo);
                }
            });
        }
    }

    /**
     * Writes special_id (the ad's aid) and special_type into the info's own statistics map before
     * sending it, so these keys stay in that map after the call.
     */
    public void reportSpecialClick(AdvertiseInfo advertiseInfo) {
        advertiseInfo.getStatsProperties().put("special_id", String.valueOf(advertiseInfo.getAid()));
        advertiseInfo.getStatsProperties().put("special_type", advertiseInfo.getType());
        CustomizeCenterApplication.getCacheHelper().trackPageEventWithProperties("click_special_recom", advertiseInfo.getPageName(), (Map) advertiseInfo.getStatsProperties());
    }

    /**
     * Shows a row of up to 3 theme items. On the first bind the items are created; on later binds
     * they are reused by index.
     */
    private void bindThemeRank() {
        if (this.dataView == null) {
            this.dataView = inflater.inflate(R.layout.theme_col3_layout, this, true);
        }
        // applyBackground must run before applyRankBottomPadding, which decides from the bgColor
        // it leaves.
        applyBackground(((ViewGroup) this.dataView).getChildAt(0));
        applyRankBottomPadding();

        LinearLayout themeLayout = (LinearLayout) ViewHolderHelper.findCachedView(dataView, R.id.theme_col3_layout);
        // An empty row means first use, so the items are created here rather than reused.
        boolean themeItemNeedsInflate = themeLayout.getChildCount() == 0;
        final List<BaseHomeInfo> data = blockInfo.getData();
        for (int j = 0; j < data.size(); j++) {
            BaseHomeInfo baseHomeInfo = data.get(j);
            if (baseHomeInfo instanceof ThemeInfo) {
                final ThemeInfo entry = (ThemeInfo) baseHomeInfo;
                ThemeOnlineGridItem themeOnlineGridItem;
                // New items get a fixed theme width and half the common item spacing on each side.
                if (themeItemNeedsInflate) {
                    themeOnlineGridItem = new ThemeOnlineGridItem(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.theme_item_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                    int spacing = getResources().getDimensionPixelSize(R.dimen.common_item_spacing) / 2;
                    layoutParams.leftMargin = layoutParams.rightMargin = spacing;
                    themeLayout.addView(themeOnlineGridItem, layoutParams);
                } else {
                    // Stores the index after the last bound theme as the visible-item count. For
                    // example, j = 1 stores 2, and updateThemeItems then hides children from index
                    // 2 on.
                    themeLayout.setTag(j + 1);
                    themeOnlineGridItem = (ThemeOnlineGridItem) themeLayout.getChildAt(j);
                    themeOnlineGridItem.setVisibility(VISIBLE);
                }

                // The click opens the online theme page by URL and passes the item's position, the
                // page name with "_feed" appended, and the recommendation version, then records
                // the click.
                themeOnlineGridItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThemeInfo themeInfo = (ThemeInfo) entry;
                        Intent intent = new Intent(getContext(), OnlineThemeActivity.class);
                        intent.putExtra(IntentKeys.ExtraKey.MODULE_NAME.getValue(), IntentKeys.ExtraKey.WAY_URL.getValue());
                        intent.putExtra("title", themeInfo.getName());
                        intent.putExtra(IntentKeys.ExtraKey.URL.getValue(), themeInfo.getUrl());
                        intent.putExtra("position", themeInfo.getUxipPosition());
                        intent.putExtra("event_path", themeInfo.getPageName() + "_feed");
                        intent.putExtra("recom_ver", themeInfo.getRecomVer());
                        getContext().startActivity(intent);
                        reportRecommendTheme(themeInfo);
                    }
                });
                themeOnlineGridItem.bindThemeInfo(entry);
            }
        }
        // Fills the row out to 3 slots, or hides the unused ones.
        updateThemeItems(themeItemNeedsInflate, 3, themeLayout);
    }

    /**
     * Replaces the bottom padding from updatePadding with a fixed 30dp, but only for the last
     * block of a rank that has a non-transparent background.
     */
    private void applyRankBottomPadding() {
        if (bgColor != Color.TRANSPARENT && blockInfo.isRankLastBlock()) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.common_30dp));
        }
    }

    /**
     * Records a recommendation click whose item id has the form "<id>:theme", e.g. "42:theme" for
     * id 42.
     */
    private void reportRecommendTheme(ThemeInfo themeInfo) {
        CustomizeCenterApplication.getCacheHelper().trackRecommendClick(getContext(),
                themeInfo.getPageName(),
                themeInfo.getId() + ":theme",
                themeInfo.getRecomVer(),
                "recommend_theme"
        );
    }

    /**
     * Keeps the row at `columns` slots. On the first bind it appends invisible placeholder items;
     * on rebinds it hides the children past the count stored in the tag.
     */
    private void updateThemeItems(boolean themeItemNeedsInflate, int columns, ViewGroup themeLayout) {
        if (themeLayout != null) {
            if (themeItemNeedsInflate) {
                // For example, columns 3 with 1 real item adds 2 placeholders; if the row already
                // has 3 or more children, none are added.
                int lastItemCount = columns - themeLayout.getChildCount();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.theme_item_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                int spacing = getResources().getDimensionPixelSize(R.dimen.wallpaper_item_spacing) / 2;
                layoutParams.leftMargin = layoutParams.rightMargin = spacing;
                for (int j = 0; j < lastItemCount; j++) {
                    ThemeOnlineGridItem lastItem = new ThemeOnlineGridItem(getContext());
                    lastItem.setVisibility(INVISIBLE);
                    themeLayout.addView(lastItem, layoutParams);
                }
            } else {
                // Reads the count written by bindThemeRank during the rebind loop.
                int lastItemCount = (int) themeLayout.getTag();
                for (int j = lastItemCount; j < columns; j++) {
                    ThemeOnlineGridItem lastItem = (ThemeOnlineGridItem) themeLayout.getChildAt(j);
                    lastItem.setVisibility(INVISIBLE);
                }
            }
        }

    }

    /**
     * Binds wallpapers into the fixed cells of a three-column layout and sets the row's bottom
     * padding from its rank position.
     */
    private void bindPapRank() {
        if (this.dataView == null) {
            this.dataView = inflater.inflate(R.layout.pap_row1_col3_layout, this, true);
        }
        applyBackground(((ViewGroup) this.dataView).getChildAt(0));
        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) this.dataView).getChildAt(0);
        final List<BaseHomeInfo> data = blockInfo.getData();
        int bottomPadding = 0;
        for (int j = 0; j < data.size() && j < viewGroup.getChildCount(); j++) {
            // Casts each data item to WallpaperInfo, so this block's data must hold only
            // wallpapers.
            final WallpaperInfo wallpaperInfo = (WallpaperInfo) data.get(j);
            View papItem = viewGroup.getChildAt(j);
            papItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the block's full wallpaper list, not just the shown items, before
                    // opening the preview, whose start index is computed against that same full
                    // list.
                    BitmapBlurUtil.setWallpaperList((ArrayList) blockInfo.getAllData());
                    startApplyWallpaper(wallpaperInfo);
                    CustomizeCenterApplication.getCacheHelper().trackRecommendClick(
                            getContext(),
                            wallpaperInfo.getPageName(),
                            wallpaperInfo.getId() + ":wallpaper",
                            wallpaperInfo.getRecomVer(),
                            "recommend_pap"
                    );
                }
            });
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) ViewHolderHelper.findCachedView(papItem, R.id.pap_item_image);
            simpleDraweeView.setImageURI(Uri.parse(wallpaperInfo.getSmallImageUrl()));
            CustomizeCenterApplication.getCacheHelper().trackExposure(wallpaperInfo);
        }
        setChildrenVisibility(data.size(), viewGroup);

        // The last rank block gets no bottom padding on a transparent background and the vertical
        // margin otherwise; other blocks get the wallpaper spacing.
        if (blockInfo.isRankLastBlock()) {
            bottomPadding = bgColor == Color.TRANSPARENT ? 0 : getResources().getDimensionPixelSize(R.dimen.common_vertical_margin);
        } else {
            bottomPadding = getResources().getDimensionPixelSize(R.dimen.wallpaper_item_spacing);
        }
        viewGroup.setPadding(viewGroup.getPaddingLeft(), viewGroup.getPaddingTop(), viewGroup.getPaddingRight(), bottomPadding);
    }

    /**
     * Makes the first j children VISIBLE and the rest INVISIBLE. For example, j = 2 with 3
     * children shows 0 and 1 and hides 2; if j is at least the child count, nothing is hidden.
     */
    private void setChildrenVisibility(int j, ViewGroup viewGroup) {
        for (int i = 0; i < j && i < viewGroup.getChildCount(); i++) {
            View themeItem = viewGroup.getChildAt(i);
            themeItem.setVisibility(VISIBLE);
        }

        for (; j < viewGroup.getChildCount(); j++) {
            View themeItem = viewGroup.getChildAt(j);
            themeItem.setVisibility(INVISIBLE);
        }
    }

    /**
     * Shows the first ringtone in rank style. The RingItemView is added directly as dataView, so
     * applyBackground colors the item itself.
     */
    private void bindRingRank() {
        if (this.dataView == null) {
            this.dataView = new RingItemView(getContext());
            addView(dataView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        applyBackground(dataView);
        final RingItemView ringItem = (RingItemView) this.dataView;
        ringItem.setRankStyle(true);
        RingtoneInfo baseHomeInfo = (RingtoneInfo) blockInfo.getData().get(0);
        // Copies the host activity's only-get-URI mode onto the ringtone before binding; the
        // context must be a BaseFragmentActivity.
        baseHomeInfo.setOnlyGetRingtoneUri(((BaseFragmentActivity) getContext()).isOnlyGetRingtoneUri());
        ringItem.bindRingtone(baseHomeInfo);
        ringItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves click handling to the ring item itself.
                ringItem.handleItemClick();
            }
        });
    }

    /**
     * Shows up to 2 font items, using the same create-then-reuse pattern as the theme row, and
     * reports an exposure for each bound font.
     */
    private void bindFontRank() {
        if (this.dataView == null) {
            this.dataView = inflater.inflate(R.layout.font_col2_layout, this, true);
        }
        applyBackground(((ViewGroup) this.dataView).getChildAt(0));

        LinearLayout fontLayout = (LinearLayout) ViewHolderHelper.findCachedView(dataView, R.id.font_col2_layout);
        boolean fontItemNeedsInflate = fontLayout.getChildCount() == 0;
        final List<BaseHomeInfo> data = blockInfo.getData();
        for (int j = 0; j < data.size(); j++) {
            BaseHomeInfo baseHomeInfo = data.get(j);
            if (baseHomeInfo instanceof FontInfo) {
                final FontInfo font = (FontInfo) baseHomeInfo;
                FontItemView mFontItemView;
                if (fontItemNeedsInflate) {
                    mFontItemView = new FontItemView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    fontLayout.addView(mFontItemView, layoutParams);
                } else {
                    // Stores the index after the last bound font as the visible count that
                    // updateFontItems reads.
                    fontLayout.setTag(j + 1);
                    mFontItemView = (FontItemView) fontLayout.getChildAt(j);
                    mFontItemView.setVisibility(VISIBLE);
                }

                // The click opens the online font page by font id and passes the position, the
                // page name with "_feed" appended, and the recommendation version, then records a
                // click with the id "<id>:font".
                mFontItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), OnlineFontActivity.class);
                        intent.putExtra(IntentKeys.FontExtraKey.MODULE_NAME.getValue(), IntentKeys.FontExtraKey.WAY_ID.getValue());
                        intent.putExtra("title", font.getName());
                        intent.putExtra(IntentKeys.FontExtraKey.ID.getValue(), font.getId());
                        intent.putExtra("position", font.getUxipPosition());
                        intent.putExtra("event_path", font.getPageName() + "_feed");
                        intent.putExtra("recom_ver", font.getRecomVer());
                        getContext().startActivity(intent);
                        CustomizeCenterApplication.getCacheHelper().trackRecommendClick(
                                getContext(),
                                font.getPageName(),
                                font.getId() + ":font",
                                font.getRecomVer(),
                                "recommend_font"
                        );
                    }
                });
                mFontItemView.bindFontInfo(font);
                CustomizeCenterApplication.getCacheHelper().trackExposure(font);
            }
        }
        // Fills the row out to 2 slots, or hides the unused ones.
        updateFontItems(fontItemNeedsInflate, 2, fontLayout);
    }

    /**
     * Same as updateThemeItems, but the placeholders are centered and sized to their content, with
     * no margins.
     */
    private void updateFontItems(boolean fontItemNeedsInflate, int columns, ViewGroup fontLayout) {
        if (fontLayout != null) {
            if (fontItemNeedsInflate) {
                // For example, 1 font on the first bind leaves 2 - 1 = 1 invisible placeholder.
                int lastItemCount = columns - fontLayout.getChildCount();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                for (int j = 0; j < lastItemCount; j++) {
                    FontItemView lastItem = new FontItemView(getContext());
                    lastItem.setVisibility(INVISIBLE);
                    fontLayout.addView(lastItem, layoutParams);
                }
            } else {
                int lastItemCount = (int) fontLayout.getTag();
                //隐藏剩下的item
                for (int j = lastItemCount; j < columns; j++) {
                    FontItemView lastItem = (FontItemView) fontLayout.getChildAt(j);
                    lastItem.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Opens the wallpaper preview for one wallpaper of this block.
     */
    private void startApplyWallpaper(WallpaperInfo wallpaperInfo) {
        Intent intent = new Intent(getContext(), ApplyWallpaperActivity.class);
        // The index is taken in getAllData(), matching the list stored in BitmapBlurUtil; it is -1
        // if the wallpaper is not in that list.
        intent.putExtra("APPLY_WALLPAPER_POSITION", blockInfo.getAllData().indexOf(wallpaperInfo));
        intent.putExtra("WALLPAPER_TYPE", 1);
        intent.putExtra("url", blockInfo.getUrl());
        // Passes whether the block has more items, together with the block URL, to the preview.
        intent.putExtra("WALLPAPER_MORE", blockInfo.isMore());
        intent.putExtra("position", wallpaperInfo.getUxipPosition());
        intent.putExtra("event_path", wallpaperInfo.getPageName() + "_feed");
        intent.putExtra("recom_ver", wallpaperInfo.getRecomVer());
        getContext().startActivity(intent);
    }

    /**
     * Binds the block's TitleInfo into a section header with a title, an optional subtitle and a
     * "more" link.
     */
    private void bindTitle() {
        final TitleInfo title = (TitleInfo) blockInfo.getData().get(0);
        if (this.dataView == null) {
            // Horizontal margins are applied only when the header is first inflated, since later
            // binds skip this branch.
            this.dataView = inflater.inflate(R.layout.common_tab_layout, this, true);
            ViewHolderHelper.findCachedView(this.dataView, R.id.common_tag_layout)
                    .setPadding(getResources().getDimensionPixelSize(R.dimen.common_horizontal_margin), 0,
                            getResources().getDimensionPixelSize(R.dimen.common_horizontal_margin), 0);
        }
        TextView title_bar = (TextView) ViewHolderHelper.findCachedView(this.dataView, R.id.common_tag_title);
        title_bar.setText(AdClickHandler.getDisplayText(getContext(), title.getTitle()));
        TextView subTitleHolderView = (TextView) ViewHolderHelper.findCachedView(dataView, R.id.common_tag_subtitle);

        // The subtitle is shown only when the title's type resolves to RING_RANK.
        subTitleHolderView.setVisibility(IntentKeys.BlockType.fromType(title.getType()) == IntentKeys.BlockType.RING_RANK ? VISIBLE : GONE);

        // An empty color leaves the text color unchanged. A color string that Color.parseColor
        // cannot parse throws IllegalArgumentException, which is caught, so the color from a
        // previous bind stays.
        if (!TextUtils.isEmpty(title.getTitleTextColor())) {
            try {
                title_bar.setTextColor(Color.parseColor(title.getTitleTextColor()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        TextView moreText = (TextView) ViewHolderHelper.findCachedView(this.dataView, R.id.common_more);
        // "More" is both hidden and disabled when isMore() is false.
        moreText.setVisibility(title.isMore() ? VISIBLE : GONE);
        moreText.setEnabled(title.isMore());
        moreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the four rank types open RankMoreActivity; for any other type the click
                // does nothing.
                if (title.getType().equalsIgnoreCase(IntentKeys.BlockType.THEME_RANK.getValue()) ||
                        title.getType().equalsIgnoreCase(IntentKeys.BlockType.PAP_RANK.getValue()) ||
                        title.getType().equalsIgnoreCase(IntentKeys.BlockType.RING_RANK.getValue()) ||
                        title.getType().equalsIgnoreCase(IntentKeys.BlockType.FONT_RANK.getValue())) {
                    CustomizeCenterApplication.getCacheHelper().trackEvent("event_click_more_" + title.getType(),
                            "RecommendFragment");
                    Intent intent = new Intent(getContext(), RankMoreActivity.class);
                    intent.putExtra("rank_type", title.getType());
                    // The screen title is the rank type's display name, a space, and this block's
                    // title.
                    intent.putExtra("title", AdClickHandler.getDisplayText(getContext(), SystemUtils.getRankTypeName(title.getType())) + " "
                            + AdClickHandler.getDisplayText(getContext(), title.getTitle()));
                    intent.putExtra("url", title.getUrl());
                    intent.putExtra("event_path", title.getPageName());
                    intent.putExtra("recom_ver", title.getRecomVer());
                    // Only ring ranks pass the subtitle on as source_tag.
                    if (title.getType().equalsIgnoreCase(IntentKeys.BlockType.RING_RANK.getValue())) {
                        intent.putExtra("source_tag", title.getSubtitle());
                    }
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Creates the ConfigTitleView and adds it with default layout params on first use; later binds
     * reuse the same instance.
     */
    private void bindConfigTitle() {
        ConfigTitleView configTitle = null;
        if (this.dataView == null) {
            this.dataView = configTitle = new ConfigTitleView(getContext());
            addView(this.dataView);
        } else {
            configTitle = (ConfigTitleView) this.dataView;
        }
        ConfigInfo config = (ConfigInfo) blockInfo.getData().get(0);
        configTitle.bindConfigInfo(config);
    }

    /**
     * Parses the block's configured background color, falling back to 0 (transparent) when the
     * color is missing or invalid, and records it in bgColor.
     */
    private void applyBackground(View view) {
        int fgc = 0;
        if (blockInfo.getConfigInfo() != null && !TextUtils.isEmpty(blockInfo.getConfigInfo().getBgColor())) {
            try {
                fgc = Color.parseColor(blockInfo.getConfigInfo().getBgColor());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The view is repainted only when the color changes. For example, a first bind with no
        // configured color gives 0, which equals the initial bgColor, so the background is left
        // untouched; a valid "#RRGGBB" value differs from 0, so it is stored and painted.
        if (fgc != bgColor) {
            bgColor = fgc;
            if (view != null) {
                view.setBackgroundColor(bgColor);
            }
        }
    }

    /**
     * For inflated layouts this returns this BlockView itself, not the inflated child.
     */
    public View getDataView() {
        return dataView;
    }

    /**
     * A null block maps to NONE, which updatePadding uses for the block after the last one.
     */
    public static IntentKeys.BlockType getBlockType(BlockInfo info) {
        return info == null ? IntentKeys.BlockType.NONE : IntentKeys.BlockType.fromType(info.getType());
    }

    /**
     * Reports an exposure for a single ad through the cache helper.
     */
    private void reportAdvertiseShow(AdvertiseInfo info) {
        CustomizeCenterApplication.getCacheHelper().trackExposure(info);
    }
}
