/*
 * Builds, in code, a grid cell for a theme from the online catalog: a thumbnail under a frame
 * image, two check marks, a tag icon, a one-line name, and a centered price row. The price row can
 * show a promotion price beside a struck-through regular price. bindThemeInfo applies the item's
 * colors, name, price text, thumbnail and tag icon, and records the item in the application cache.
 * bindPlaceholder fills only the name, thumbnail and tag, adds a Flyme version prefix and hides
 * the prices. For an UN_SEARCH status the price row is redrawn after a background lookup, and that
 * lookup is cancelled on rebind and on detach.
 */
package com.meizu.customizecenter.widget;

import static com.meizu.customizecenter.util.IntentKeys.ThemeStatus.DOWNLOAD;
import static com.meizu.customizecenter.util.IntentKeys.ThemeStatus.NONE;
import static com.meizu.customizecenter.util.IntentKeys.ThemeStatus.OLD_VERSION;
import static com.meizu.customizecenter.util.IntentKeys.ThemeStatus.PAID;
import static com.meizu.customizecenter.util.IntentKeys.ThemeStatus.UN_SEARCH;
import static com.meizu.customizecenter.util.IntentKeys.ThemeStatus.UPDATE;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.common.theme.common.ThemeRequestBuilder;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.model.theme.ThemeInfo;

public class ThemeOnlineGridItem extends RelativeLayout {

    /**
     * At most one status lookup is tracked. A new bind, or detaching from the window, cancels it
     * before it can write into this cell.
     */
    private AsyncTask<ThemeInfo, Integer, ThemeInfo> priceTask;
    private final int maxEms = 7;
    private final int maxLines = 5;

    private SimpleDraweeView thumbnail = null;
    private ImageView thumbnailBackground = null;
    private ImageView unselectedCheck = null;
    private ImageView selectedCheck = null;
    private SimpleDraweeView tagImage = null;
    private TextView nameView = null;
    private TextView priceView = null;
    private TextView promotionPriceView = null;

    private Resources resources = null;

    private ThemeInfo themeInfo;

    // Skin color defaults.
    private int textColor = Color.BLACK;
    /**
     * Together with textColor and bgColor, this holds the last color applied to the views.
     * applyColors compares against these fields to skip redundant updates. This one starts from
     * the resource color set in each constructor.
     */
    private int promotionPriceColor;
    private int bgColor = Color.TRANSPARENT;

    public ThemeOnlineGridItem(Context context) {
        super(context);
        promotionPriceColor = getResources().getColor(AppResources.ColorRes.online_promotion_price_color);
        initView();
    }

    public ThemeOnlineGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        promotionPriceColor = getResources().getColor(AppResources.ColorRes.online_promotion_price_color);
        initView();
    }

    public ThemeOnlineGridItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        promotionPriceColor = getResources().getColor(AppResources.ColorRes.online_promotion_price_color);
        initView();
    }

    /**
     * ViewGroup calls this when a child is added to this layout without layout params. Such a
     * child gets theme_item_width as its width and wraps its content vertically. It reads
     * resources, which initView sets.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(resources.getDimensionPixelSize(AppResources.DimenRes.theme_item_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The thumbnail is created first because the checks, tag image and name are positioned against
     * its id. The name must come before the price row, which is placed BELOW it.
     * hidePricesIfDisabled runs last, once both price views exist.
     */
    private void initView() {
        resources = getResources();
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), resources.getDimensionPixelSize(AppResources.DimenRes.theme_item_bottom_padding));
        createThumbnail();
        createThumbnailBackground();
        createUnselectedCheck();
        createSelectedCheck();
        createTagImage();
        createNameView();
        createPriceLayout();
        hidePricesIfDisabled();
    }

    private void createThumbnail() {
        thumbnail = new SimpleDraweeView(getContext());
        thumbnail.setHierarchy(ImageLoader.getInstance().getHierarchyFactory().createOnlineThumbnailHierarchy());
        thumbnail.setId(View.generateViewId());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(resources.getDimensionPixelSize(AppResources.DimenRes.theme_item_width),
                resources.getDimensionPixelSize(AppResources.DimenRes.theme_item_thumbnail_height));
        addView(thumbnail, rlp);
    }

    private void createThumbnailBackground() {
        thumbnailBackground = new ImageView(getContext());
        thumbnailBackground.setImageResource(AppResources.DrawableRes.mz_item_image_background);
        thumbnailBackground.setAdjustViewBounds(true);
        thumbnailBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(resources.getDimensionPixelSize(AppResources.DimenRes.theme_item_width),
                resources.getDimensionPixelSize(AppResources.DimenRes.theme_item_thumbnail_height));
        addView(thumbnailBackground, rlp);
    }

    private void createUnselectedCheck() {
        unselectedCheck = new ImageView(getContext());
        unselectedCheck.setPadding(resources.getDimensionPixelSize(AppResources.DimenRes.common_selected_icon_padding),
                resources.getDimensionPixelSize(AppResources.DimenRes.common_selected_icon_padding),
                resources.getDimensionPixelSize(AppResources.DimenRes.common_selected_icon_padding),
                resources.getDimensionPixelSize(AppResources.DimenRes.common_selected_icon_padding));
        unselectedCheck.setImageResource(AppResources.DrawableRes.mz_btn_check_button_square_off_disable);
        unselectedCheck.setVisibility(GONE);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_TOP, thumbnail.getId());
        rlp.addRule(RelativeLayout.ALIGN_RIGHT, thumbnail.getId());
        addView(unselectedCheck, rlp);
    }

    private void createSelectedCheck() {
        selectedCheck = new ImageView(getContext());
        selectedCheck.setPadding(resources.getDimensionPixelSize(AppResources.DimenRes.common_selected_icon_padding),
                resources.getDimensionPixelSize(AppResources.DimenRes.common_selected_icon_padding),
                resources.getDimensionPixelSize(AppResources.DimenRes.common_selected_icon_padding),
                resources.getDimensionPixelSize(AppResources.DimenRes.common_selected_icon_padding));
        selectedCheck.setImageResource(AppResources.DrawableRes.ic_customize_selected_on);
        selectedCheck.setVisibility(GONE);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_TOP, thumbnail.getId());
        rlp.addRule(RelativeLayout.ALIGN_RIGHT, thumbnail.getId());
        addView(selectedCheck, rlp);
    }

    /**
     * The tag image is shown only when a bound item has a theme tag with an icon URL. Otherwise it
     * is hidden.
     */
    private void createTagImage() {
        tagImage = new SimpleDraweeView(getContext());
        // Fixed image_tag_w by image_tag_h size, pinned to the thumbnail's top-left corner.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(resources.getDimensionPixelSize(AppResources.DimenRes.image_tag_w),
                resources.getDimensionPixelSize(AppResources.DimenRes.image_tag_h));
        rlp.addRule(RelativeLayout.ALIGN_TOP, thumbnail.getId());
        rlp.addRule(RelativeLayout.ALIGN_LEFT, thumbnail.getId());
        addView(tagImage, rlp);
    }

    private void createNameView() {

        Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

        nameView = new TextView(getContext());
        nameView.setGravity(Gravity.CENTER);
        // Same 7-em cap and end ellipsis as the local grid item's name.
        nameView.setMaxEms(maxEms);
        nameView.setTypeface(typeface);
        nameView.setId(View.generateViewId());
        nameView.setTextColor(resources.getColor(AppResources.ColorRes.black));
        // COMPLEX_UNIT_PX because getDimension already returns pixels.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(AppResources.DimenRes.theme_item_name_text_size));
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, thumbnail.getId());
        rlp.topMargin = resources.getDimensionPixelSize(AppResources.DimenRes.theme_item_name_text_top_spacing);
        addView(nameView, rlp);
    }

    /**
     * Both price views are created first because each stores its layout params in its tag, and the
     * price view's rules need the promotion view's id. They share a nested RelativeLayout so their
     * sibling rules resolve. The nested layout is centered under the name, so the row stays
     * centered whether one price shows or two.
     */
    private void createPriceLayout() {
        createPromotionPriceView();
        createPriceView();

        RelativeLayout priceLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, nameView.getId());
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(priceLayout, rlp);

        priceLayout.addView(promotionPriceView, (RelativeLayout.LayoutParams) promotionPriceView.getTag());
        priceLayout.addView(priceView, (RelativeLayout.LayoutParams) priceView.getTag());
    }

    private void createPromotionPriceView() {
        promotionPriceView = new TextView(getContext());
        promotionPriceView.setSingleLine(true);
        promotionPriceView.setId(View.generateViewId());
        // FILL_AND_STROKE with a 1.2 px stroke also outlines each glyph, so the promotion price
        // renders heavier than a plain fill.
        promotionPriceView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        promotionPriceView.getPaint().setStrokeWidth(1.2f);
        promotionPriceView.setTextColor(resources.getColor(AppResources.ColorRes.online_promotion_price_color));
        promotionPriceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(AppResources.DimenRes.online_list_promotion_price_font_size));
        promotionPriceView.setVisibility(GONE);
        promotionPriceView.setIncludeFontPadding(false);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.topMargin = resources.getDimensionPixelSize(AppResources.DimenRes.theme_item_price_text_top_spacing);
        // The right margin spaces the promotion price from the regular price, which is placed
        // RIGHT_OF it.
        rlp.rightMargin = resources.getDimensionPixelSize(AppResources.DimenRes.online_promotion_price_right_spacing);
        promotionPriceView.setTag(rlp);
    }

    private void createPriceView() {
        priceView = new TextView(getContext());
        priceView.setSingleLine(true);
        priceView.setAlpha(0.5f);
        priceView.setId(View.generateViewId());
        priceView.setIncludeFontPadding(false);
        priceView.setTextColor(resources.getColor(AppResources.ColorRes.black));
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(AppResources.DimenRes.common_price_text_size));

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.RIGHT_OF, promotionPriceView.getId());
        rlp.topMargin = resources.getDimensionPixelSize(AppResources.DimenRes.theme_item_price_text_top_spacing);
        // ALIGN_BASELINE keeps the two texts on one line even when setThemePrice gives them
        // different sizes.
        rlp.addRule(RelativeLayout.ALIGN_BASELINE, promotionPriceView.getId());
        priceView.setTag(rlp);
    }

    private void hidePricesIfDisabled() {
        // The flag is read once, when the cell is built.
        if (!AppConfig.getInstance().showPrice) {
            priceView.setVisibility(GONE);
            promotionPriceView.setVisibility(GONE);
        }
    }

    /**
     * Only stores the value; no view is recolored here. applyColors compares its next computed
     * color against this field.
     */
    public void setTextColorValue(Integer value) {
        textColor = value;
    }

    public void setPromotionPriceValue(Integer promotionValue) {
        promotionPriceColor = promotionValue;
    }

    public void setStarsColorValue(Integer bgValue, Integer fgValue) {
    }

    /**
     * Precondition: themeInfo is non-null, since applyColors and the name line dereference it. The
     * field must be set before applyColors, which reads the item's colors from it. The price
     * view's content description is the theme id as text, and the tag image's own tag holds the
     * icon URL it displays.
     */
    public void bindThemeInfo(ThemeInfo themeInfo) {
        this.themeInfo = themeInfo;

        applyColors();

        nameView.setText(themeInfo.getName());
        priceView.setContentDescription(String.valueOf(themeInfo.getId()));

        fetchPriceInfo(themeInfo);

        ImageLoader.getInstance().displayImage(thumbnail, themeInfo.getThumbnail());

        // Every path sets the tag image's visibility, so a recycled cell never keeps a previous
        // item's tag. A missing tag and an empty icon URL both hide it.
        if (themeInfo.getThemeTag() != null) {
            if (TextUtils.isEmpty(themeInfo.getThemeTag().getIconUrl())) {
                tagImage.setVisibility(GONE);
            } else {
                tagImage.setVisibility(VISIBLE);
                tagImage.setTag(themeInfo.getThemeTag().getIconUrl());
                ImageLoader.getInstance().displayImage(tagImage, themeInfo.getThemeTag().getIconUrl());
            }
        } else {
            tagImage.setVisibility(GONE);
        }

        // Puts the bound item into the application's cache helper on every bind.
        recordExposure(themeInfo);
    }

    /**
     * Each color is recomputed from its default on every bind. An item without its own color
     * therefore resets a recycled cell instead of inheriting the previous item's. Color.parseColor
     * accepts forms such as #RRGGBB or #AARRGGBB, and an unparseable string throws
     * IllegalArgumentException, so the default stays. Example: text color #FF0000 on a cell that
     * last showed black recolors both the name and the price. Binding an item with no text color
     * sets them back to black.
     */
    private void applyColors() {

        // Text color takes effect on theme name and theme price text.
        int newTextColor = Color.BLACK;
        if (!TextUtils.isEmpty(themeInfo.getTextColor())) {
            try {
                newTextColor = Color.parseColor(themeInfo.getTextColor());
            } catch (IllegalArgumentException e) {
                e.printStackTrace(); // Leave default.
            }
        }
        // Views are touched only when the new value differs from what this cell last applied.
        if (newTextColor != textColor) {
            textColor = newTextColor;
            nameView.setTextColor(textColor);
            priceView.setTextColor(textColor);
        }

        // Promotion price color.
        int newPromotionPriceColor = getResources().getColor(AppResources.ColorRes.online_promotion_price_color);
        if (!TextUtils.isEmpty(themeInfo.getPromotionTextColor())) {
            try {
                newPromotionPriceColor = Color.parseColor(themeInfo.getPromotionTextColor());
            } catch (IllegalArgumentException e) { e.printStackTrace(); }
        }
        if (newPromotionPriceColor != promotionPriceColor) {
            promotionPriceColor = newPromotionPriceColor;
            promotionPriceView.setTextColor(promotionPriceColor);
        }

        // Background color takes effect on the whole view.
        int newBgColor = Color.TRANSPARENT;
        if (!TextUtils.isEmpty(themeInfo.getBgColor())) {
            try {
                newBgColor = Color.parseColor(themeInfo.getBgColor());
            } catch (IllegalArgumentException e) {
                e.printStackTrace(); // Leave default.
            }
        }
        if (newBgColor != bgColor) {
            bgColor = newBgColor;
            setBackgroundColor(bgColor);
        }
    }

    /**
     * A lookup still pending from an earlier bind is cancelled first. A cancelled AsyncTask does
     * not run onPostExecute, so it cannot overwrite this item's price. The row is then drawn at
     * once from the current status. Only for UN_SEARCH does a background task pass the item to
     * ThemeRequestBuilder.updateStatus and then, on the UI thread, redraw the row from the same
     * instance.
     */
    private void fetchPriceInfo(ThemeInfo themeInfo) {
        if (priceTask != null && !priceTask.isCancelled()) {
            priceTask.cancel(true);
        }

        // Show the price for the current status; an unknown status is looked up in the background.
        setThemePrice(themeInfo);

        if (themeInfo.getStatus() == UN_SEARCH) {
            priceTask = new AsyncTask<ThemeInfo, Integer, ThemeInfo>() {
                @Override
                protected ThemeInfo doInBackground(ThemeInfo... params) {
                    ThemeRequestBuilder.updateStatus(params[0]);
                    return params[0];
                }

                @Override
                protected void onPostExecute(ThemeInfo result) {
                    super.onPostExecute(result);
                    setThemePrice(result);
                }
            };
            priceTask.execute(themeInfo);
        }
    }

    /**
     * Example: status NONE with price 6 and promotion price 3 shows the promotion price formatted
     * with yuan_tag, next to the regular price formatted the same way, smaller and struck through.
     * Price 0 shows the free label alone. DOWNLOAD, UPDATE, OLD_VERSION and PAID show their status
     * label at normal size. Any other status leaves the previous text as it is.
     */
    private void setThemePrice(ThemeInfo themeInfo) {
        // Show the price.
        if (themeInfo.getStatus() == NONE || themeInfo.getStatus() == UN_SEARCH) {
            // The free case tests only the regular price; the promotion price is not read when the
            // price is 0.
            if (themeInfo.getPrice() == 0d) {
                promotionPriceView.setVisibility(GONE);
                priceView.setText(getContext().getString(AppResources.StringIds.theme_list_free));
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(AppResources.DimenRes.common_price_text_size));
                // setFlags replaces the whole flag set, so resetting to ANTI_ALIAS_FLAG alone also
                // clears any strike-through left from an earlier bind.
                priceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            } else {
                if (themeInfo.getPromotionPrice() != 0) {
                    promotionPriceView.setVisibility(VISIBLE);
                    promotionPriceView.setText(getContext().getString(AppResources.StringIds.yuan_tag,
                            themeInfo.getPromotionPrice()));
                    priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(AppResources.DimenRes.online_list_price_under_promotion_font_size));
                    priceView.setText(getContext().getString(AppResources.StringIds.yuan_tag,
                            themeInfo.getPrice()));
                    // Both flags go in one call because setFlags overwrites; passing only
                    // STRIKE_THRU_TEXT_FLAG would drop anti-aliasing.
                    priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    promotionPriceView.setVisibility(GONE);
                    priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(AppResources.DimenRes.common_price_text_size));
                    priceView.setText(getContext().getString(AppResources.StringIds.yuan_tag,
                            themeInfo.getPrice()));
                    priceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                }
            }
        } else {
            promotionPriceView.setVisibility(GONE);
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(AppResources.DimenRes.common_price_text_size));
            priceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            if (themeInfo.getStatus() == DOWNLOAD) {
                priceView.setText(getContext().getString(AppResources.StringIds.theme_list_downloaded));
            } else if (themeInfo.getStatus() == UPDATE) {
                priceView.setText(getContext().getString(AppResources.StringIds.theme_list_update));
            } else if (themeInfo.getStatus() == OLD_VERSION) {
                priceView.setText(getContext().getString(AppResources.StringIds.theme_list_old));
            } else if (themeInfo.getStatus() == PAID) {
                priceView.setText(getContext().getString(AppResources.StringIds.theme_list_paid));
            }
        }
    }

    /**
     * Hides both price views and sets the name, thumbnail and tag image. Colors, any pending price
     * lookup and the exposure cache are left as they are.
     */
    public void bindPlaceholder(ThemeInfo themeInfo) {
        priceView.setVisibility(GONE);
        promotionPriceView.setVisibility(GONE);
        nameView.setText(getFlymePrefix(themeInfo) + themeInfo.getName());
        priceView.setContentDescription(String.valueOf(themeInfo.getId()));

        ImageLoader.getInstance().displayImage(thumbnail, themeInfo.getThumbnail());

        if (themeInfo.getThemeTag() != null) {
            if (TextUtils.isEmpty(themeInfo.getThemeTag().getIconUrl())) {
                tagImage.setVisibility(GONE);
            } else {
                tagImage.setVisibility(VISIBLE);
                tagImage.setTag(themeInfo.getThemeTag().getIconUrl());
                ImageLoader.getInstance().displayImage(tagImage, themeInfo.getThemeTag().getIconUrl());
            }
        } else {
            tagImage.setVisibility(GONE);
        }
    }

    /**
     * Example: a package OS of 5 on a system reporting Flyme version 6 yields "(Flyme5) ", so the
     * name reads "(Flyme5) Name". An equal or newer package OS yields an empty prefix.
     */
    private String getFlymePrefix(ThemeInfo themeInfo) {
        return themeInfo.getPackageOs() < SystemUtils.getFlymeVersion() ? "(Flyme" + themeInfo.getPackageOs() + ") " : "";
    }

    /**
     * Selected and editable shows selectedCheck; selected but not editable shows unselectedCheck.
     * Not selected hides both, whatever editable is.
     */
    public void setSelectionState(boolean selected, boolean editable) {
        selectedCheck.setVisibility(selected && editable ? VISIBLE : GONE);
        unselectedCheck.setVisibility(selected && !editable ? VISIBLE : GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending lookup so its result is not applied to a detached cell.
        if (priceTask != null && !priceTask.isCancelled()) {
            priceTask.cancel(true);
        }
        super.onDetachedFromWindow();
    }

    private void recordExposure(ThemeInfo themeInfo) {
        CustomizeCenterApplication.getCacheHelper().put(themeInfo);
    }
}
