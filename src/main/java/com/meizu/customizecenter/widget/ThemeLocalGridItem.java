/*
 * Builds, entirely in code, a grid cell for a locally installed theme: a thumbnail with a frame
 * image over it, a dark overlay for the current trial theme, two check marks, an update badge, a
 * pay badge and a one-line name below. The constructors create the child views once through
 * initView. bindTheme then fills them from a ThemeData, and updateSelectionState switches
 * selection mode on or off. Both public methods classify the theme through the shared theme
 * helper's isDefaultThemePackage, isBuiltinThemePackage, isMtpkTheme and isCurrentTrialTheme
 * checks.
 */
package com.meizu.customizecenter.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.common.theme.ThemeManagerWrapper;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.util.SystemUtils;

public class ThemeLocalGridItem extends RelativeLayout {

    /**
     * Caps the name view's width at 7 ems. With single-line mode and end ellipsizing, longer names
     * are cut off with an ellipsis.
     */
    private final int maxEms = 7;

    /**
     * Theme classifier, taken from the application once in initView and reused by every bind and
     * selection update.
     */
    private ThemeManagerWrapper themeHelper;
    private Resources resources;

    private SimpleDraweeView thumbnail = null;
    private ImageView thumbnailBackground = null;

    private ImageView selectedOverlay = null;
    private ImageView unselectedCheck = null;
    private ImageView selectedCheck = null;
    private ImageView updateIcon = null;
    private ImageView payIcon = null;
    private TextView nameView = null;

    private ThemeData themeData;
    /**
     * False until updateSelectionState first runs. It survives rebinds, so a recycled cell keeps
     * its selection mode.
     */
    private boolean selectionEnabled = false;

    public ThemeLocalGridItem(Context context) {
        super(context);
        initView();
    }

    public ThemeLocalGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ThemeLocalGridItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Keeps the existing left, top and right padding but replaces the bottom one with
     * theme_item_bottom_padding. The thumbnail must be created first, because the checks, badges
     * and name position themselves with RelativeLayout rules on its generated id. Children are
     * drawn in the order they are added, so the frame image covers the thumbnail and the overlay
     * and badges sit on top of both.
     */
    private void initView() {
        themeHelper = CustomizeCenterApplication.getThemeInstaller();
        resources = getResources();
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), resources.getDimensionPixelSize(AppResources.DimenRes.theme_item_bottom_padding));
        createThumbnail();
        createThumbnailBackground();
        createSelectedOverlay();
        createUnselectedCheck();
        createSelectedCheck();
        createUpdateIcon();
        createNameView();
        createPayIcon();
    }

    private void createThumbnail() {
        thumbnail = new SimpleDraweeView(getContext());
        // A generated id is needed because the other children refer to the thumbnail in their
        // layout rules.
        thumbnail.setId(View.generateViewId());
        thumbnail.setHierarchy(ImageLoader.getInstance().getHierarchyFactory().createLocalThumbnailHierarchy());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(resources.getDimensionPixelSize(AppResources.DimenRes.theme_item_width),
                resources.getDimensionPixelSize(AppResources.DimenRes.theme_item_thumbnail_height));
        addView(thumbnail, rlp);
    }

    private void createThumbnailBackground() {
        thumbnailBackground = new ImageView(getContext());
        thumbnailBackground.setImageResource(AppResources.DrawableRes.mz_item_image_background);
        thumbnailBackground.setAdjustViewBounds(true);
        // FIT_XY stretches the frame drawable to exactly the thumbnail's box, since both views get
        // the same width and height params.
        thumbnailBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(resources.getDimensionPixelSize(AppResources.DimenRes.theme_item_width),
                resources.getDimensionPixelSize(AppResources.DimenRes.theme_item_thumbnail_height));
        addView(thumbnailBackground, rlp);
    }

    private void createSelectedOverlay() {
        selectedOverlay = new ImageView(getContext());
        selectedOverlay.setImageResource(AppResources.DrawableRes.ic_customize_selected_on);
        selectedOverlay.setScaleType(ImageView.ScaleType.CENTER);
        selectedOverlay.setBackgroundResource(AppResources.DrawableRes.half_translucent_black_round_corner_bg);
        // Starts hidden. Only bindTheme and updateSelectionState show it, and only for the current
        // trial theme outside selection mode.
        selectedOverlay.setVisibility(GONE);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(resources.getDimensionPixelSize(AppResources.DimenRes.theme_item_width),
                resources.getDimensionPixelSize(AppResources.DimenRes.theme_item_thumbnail_height));
        addView(selectedOverlay, rlp);
    }

    private void createUnselectedCheck() {
        unselectedCheck = new ImageView(getContext());
        // Equal padding on all four sides keeps the icon inset from the thumbnail's top-right
        // corner.
        unselectedCheck.setPadding(resources.getDimensionPixelSize(AppResources.DimenRes.common_selected_icon_padding),
                resources.getDimensionPixelSize(AppResources.DimenRes.common_selected_icon_padding),
                resources.getDimensionPixelSize(AppResources.DimenRes.common_selected_icon_padding),
                resources.getDimensionPixelSize(AppResources.DimenRes.common_selected_icon_padding));
        unselectedCheck.setImageResource(AppResources.DrawableRes.mz_btn_check_button_square_off_disable);
        unselectedCheck.setVisibility(GONE);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both checks share the top-right corner of the thumbnail. updateSelectionState makes them
        // mutually exclusive through checked.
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

    private void createUpdateIcon() {
        updateIcon = new ImageView(getContext());
        updateIcon.setImageResource(AppResources.DrawableRes.ic_update);
        updateIcon.setPadding(resources.getDimensionPixelSize(AppResources.DimenRes.common_selected_icon_padding),
                resources.getDimensionPixelSize(AppResources.DimenRes.common_selected_icon_padding),
                resources.getDimensionPixelSize(AppResources.DimenRes.common_selected_icon_padding),
                resources.getDimensionPixelSize(AppResources.DimenRes.common_selected_icon_padding));
        updateIcon.setVisibility(GONE);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The update badge takes the bottom-right corner of the thumbnail, so it does not share a
        // corner with the checks.
        rlp.addRule(RelativeLayout.ALIGN_BOTTOM, thumbnail.getId());
        rlp.addRule(RelativeLayout.ALIGN_RIGHT, thumbnail.getId());
        addView(updateIcon, rlp);
    }

    private void createNameView() {

        Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

        nameView = new TextView(getContext());
        nameView.setGravity(Gravity.CENTER);
        nameView.setMaxEms(maxEms);
        nameView.setTypeface(typeface);
        nameView.setId(View.generateViewId());
        nameView.setTextColor(resources.getColor(AppResources.ColorRes.black));
        // COMPLEX_UNIT_PX because getDimension already returns pixels; the default sp unit would
        // scale the size a second time.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(AppResources.DimenRes.theme_item_name_text_size));
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // BELOW the thumbnail plus the top margin puts the name under the image. MATCH_PARENT
        // width with CENTER gravity centers it in the cell.
        rlp.addRule(RelativeLayout.BELOW, thumbnail.getId());
        rlp.topMargin = resources.getDimensionPixelSize(AppResources.DimenRes.theme_item_name_text_top_spacing);
        addView(nameView, rlp);
    }

    private void createPayIcon() {
        payIcon = new ImageView(getContext());
        payIcon.setImageResource(AppResources.DrawableRes.no_pay_theme);
        payIcon.setScaleType(ImageView.ScaleType.FIT_START);
        payIcon.setVisibility(GONE);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The pay badge takes the top-left corner, so it never overlaps the checks on the right.
        rlp.addRule(RelativeLayout.ALIGN_TOP, thumbnail.getId());
        rlp.addRule(RelativeLayout.ALIGN_LEFT, thumbnail.getId());
        addView(payIcon, rlp);
    }

    /**
     * Precondition: themeData is non-null, because it is dereferenced right away. The selection
     * mode flag from the last updateSelectionState call is kept and used for the overlay.
     */
    public void bindTheme(ThemeData themeData) {
        this.themeData = themeData;

        // Decide which name should be displayed.
        String displayName;
        // Example: a theme whose getMzos differs from SystemUtils.getFlymeVersion, and which is
        // not a default, isMtpkTheme or built-in package, gets its name formatted into
        // theme_history_item_prefix. If any of the four conditions fails, the plain name is shown.
        if (this.themeData.getMzos() != SystemUtils.getFlymeVersion()
                && !themeHelper.isDefaultThemePackage(this.themeData)
                && !themeHelper.isMtpkTheme(this.themeData)
                && !themeHelper.isBuiltinThemePackage(this.themeData)
                ) {
            displayName = getContext().getString(AppResources.StringIds.theme_history_item_prefix, this.themeData.getName());
        } else {
            displayName = this.themeData.getName();
        }
        nameView.setText(displayName);

        // The thumbnail's tag holds the bound ThemeData.
        thumbnail.setTag(this.themeData);

        // The default theme is previewed from a fixed file in AppConstants.PREVIEW_DIR instead of
        // its own path, and it never shows the update badge.
        if (themeHelper.isDefaultThemePackage(themeData)) {
            String imgUrl = "file://" + AppConstants.PREVIEW_DIR + "lock_view_preview.jpg";
            ImageLoader.getInstance().displayImage(thumbnail, imgUrl);
            if (updateIcon.getVisibility() == VISIBLE) {
                updateIcon.setVisibility(GONE);
            }
        } else {
            // Other themes load their thumbnail from the theme's own path. This branch sets the
            // badge both ways, so a recycled cell does not keep the previous theme's badge.
            ImageLoader.getInstance().loadThumbnail(this.themeData.getPath(), thumbnail, ImageLoader.getDefaultOptions());
            updateIcon.setVisibility(this.themeData.isNeedUpdates() ? VISIBLE : GONE);
        }

        // Same rule as updateSelectionState: only the current trial theme gets the overlay, and
        // never in selection mode.
        selectedOverlay.setVisibility(themeHelper.isCurrentTrialTheme(this.themeData) && !selectionEnabled ? VISIBLE : GONE);
        // The pay badge follows isTrialTheme alone and is independent of selection mode.
        payIcon.setVisibility(this.themeData.isTrialTheme() ? VISIBLE : GONE);
    }

    /**
     * Precondition: bindTheme has run, since themeData is read here. Unavailable items never show
     * a check. In selection mode such an item is dimmed to 30% alpha instead.
     */
    public void updateSelectionState(boolean selectionEnabled, boolean checked) {
        this.selectionEnabled = selectionEnabled;

        // Example: in selection mode an unchecked regular theme shows only unselectedCheck at full
        // alpha, while a built-in theme in the same mode shows no check and is dimmed. With
        // selection off, both checks are hidden and alpha is 1 whatever checked is.
        boolean isForbidden = isUnavailable();
        selectedCheck.setVisibility(selectionEnabled && checked && !isForbidden ? VISIBLE : GONE);
        unselectedCheck.setVisibility(selectionEnabled && !checked && !isForbidden ? VISIBLE : GONE);
        selectedOverlay.setVisibility(!themeHelper.isCurrentTrialTheme(themeData) || selectionEnabled ? GONE : VISIBLE);
        setAlpha(selectionEnabled && isForbidden ? 0.3f : 1.0f);
    }

    /**
     * True for default, built-in and isMtpkTheme packages. These are the same three kinds that the
     * name rule in bindTheme exempts from the prefix.
     */
    private boolean isUnavailable() {
        return themeHelper.isDefaultThemePackage(themeData) || themeHelper.isBuiltinThemePackage(themeData) || themeHelper.isMtpkTheme(themeData);
    }
}
