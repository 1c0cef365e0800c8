/*
 * Lays out labels in rows that wrap by width. setData turns each ResourceKey into a styled
 * TextView and adds it to the current horizontal row while it fits within the screen width less
 * side margins. When a label does not fit, a new row starts, up to maxLines rows. All rows sit in
 * one vertical container, so each setData call can drop them at once. Label color cycles through
 * an array resource by position, an optional type icon comes from the key's package name, and taps
 * reach LabelItemClickListener through the key stored as the view's tag. setLabelMaxLines and
 * setShowLabelItemViewIcon only affect labels built by later setData calls.
 */
package com.meizu.customizecenter.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.model.label.SearchLabel;
import com.meizu.customizecenter.model.resource.ResourceKey;
import com.meizu.customizecenter.util.SystemUtils;

import java.util.List;

/**
 * 标签墙控件，按宽度自动换行排列标签
 */
public class LabelWallView extends LinearLayout {

    public interface LabelItemClickListener {
        void onLabelClick(SearchLabel label);
    }

    /**
     * Background colors from an array resource, picked by label position modulo the array length.
     */
    private final int[] itemColors;
    private LabelItemClickListener itemClickListener = null;

    /**
     * Row cap for setData; the default leaves the row count unbounded.
     */
    private int maxLines = Integer.MAX_VALUE;
    private boolean showIcon = false;
    private int iconPadding = 0;

    private LinearLayout container;

    /**
     * One handler is shared by all labels. The clicked view's tag is the ResourceKey set in
     * createLabelView, passed on as a SearchLabel. Without a listener, taps do nothing.
     */
    private View.OnClickListener itemViewClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onLabelClick((SearchLabel) v.getTag());
            }
        }
    };

    public LabelWallView(Context context) {
        super(context, null);
        itemColors = getResources().getIntArray(AppResources.ArrayIds.label_item_color);
        init();
    }

    public LabelWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemColors = getResources().getIntArray(AppResources.ArrayIds.label_item_color);
        init();
    }

    private void init() {
        loadIconPadding();
        setOrientation(LinearLayout.VERTICAL);
        createContainer();
        // The same dimension pads both sides horizontally; fitsInLayout adds only the left padding
        // to a row's right edge.
        setPadding(getContext().getResources().getDimensionPixelSize(AppResources.DimenIds.label_wall_view_margin_lr), 0, getContext().getResources().getDimensionPixelSize(AppResources.DimenIds.label_wall_view_margin_lr), 0);
    }

    private void loadIconPadding() {
        iconPadding = getResources().getDimensionPixelSize(AppResources.DimenIds.label_icon_padding);
    }

    private void createContainer() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(container, layoutParams);
    }

    public void setLabelMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setData(List<? extends ResourceKey> resourceKeys) {
        int index = 0;
        int lineCount = 0;
        // Old rows are removed before the null check, so passing null empties the wall without
        // requesting a layout.
        container.removeAllViews();
        if (resourceKeys != null) {
            // The post-increment lets exactly maxLines rows through. With maxLines 2, rows are
            // built at lineCount 0 and 1, then 2 < 2 stops the loop.
            while (index < resourceKeys.size() && lineCount++ < maxLines) {
                LinearLayout layout = createRow();
                for (; index < resourceKeys.size(); index++) {
                    TextView labelView = createLabelView(resourceKeys.get(index), index);
                    if (!fitsInLayout(labelView, layout)) {
                        // 放不下的标签留到下一行
                        index = index - 1;
                        break;
                    }
                    layout.addView(labelView);
                }
                container.addView(layout);
                // This undoes the step back taken after a break, so the next row starts with the
                // label that did not fit; that rejected TextView is discarded and rebuilt. When
                // the inner loop runs out, index becomes size + 1 and the outer loop ends.
                index = index + 1;
            }
        } else {
            return;
        }
        requestLayout();
    }

    private boolean fitsInLayout(View childView, LinearLayout layout) {
        if (childView == null || layout == null) {
            return false;
        }
        // An empty row accepts any label. A label wider than the row therefore still gets its own
        // row, and setData always advances.
        if (layout.getChildCount() < 1) {
            return true;
        }

        // Example: paddingLeft 40 and a row measuring 700 give left 740. With a 1080 px screen and
        // 16dp at 48 px, the limit is 984. A 200 px label with a 24 px right margin fits because
        // 964 < 984; a 230 px label does not.
        float left = getPaddingLeft() + getViewRight(layout);
        float right = SystemUtils.getScreenWidth() - getContext().getResources().getDimensionPixelSize(AppResources.DimenIds.common_16dp) * 2;
        float margin = getContext().getResources().getDimensionPixelSize(AppResources.DimenIds.label_item_view_margin_rigth);
        return left + measureWidth(childView) + margin < right;
    }

    private float getViewRight(View view) {
        if (view == null) {
            return 0;
        }
        // Uses a fresh unconstrained measure rather than a laid-out width, because rows are
        // checked before they are added to the container.
        return view.getX() + measureWidth(view);
    }

    private TextView createLabelView(ResourceKey resourceKey, int index) {
        TextView itemView = new TextView(getContext());
        styleLabelView(itemView, resourceKey, index);
        itemView.setText(resourceKey.getCategory());
        itemView.setTag(resourceKey);
        itemView.setOnClickListener(itemViewClickHandler);
        return itemView;
    }

    private void styleLabelView(TextView itemView, ResourceKey resourceKey, int index) {
        // Keys without a package name get a plain TextView with default styling, no margins, no
        // icon and no tinted background.
        if (!TextUtils.isEmpty(resourceKey.getPackageName())) {
            applyIcon(itemView, resourceKey.getPackageName());
            applyItemBackground(itemView, resourceKey.getPackageName(), index);
            itemView.setSingleLine();
            itemView.setTextColor(Color.WHITE);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(AppResources.DimenIds.label_item_view_font_size));
            itemView.setGravity(Gravity.CENTER);
            itemView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            int itemHeight = getContext().getResources().getDimensionPixelSize(AppResources.DimenIds.label_item_view_height);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
            layoutParams.rightMargin = getContext().getResources().getDimensionPixelSize(AppResources.DimenIds.label_item_view_margin_rigth);
            layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(AppResources.DimenIds.label_item_view_margin_bottom);
            itemView.setLayoutParams(layoutParams);
        }
    }

    private void applyItemBackground(TextView itemView, String packageName, int index) {
        // mutate gives this label its own drawable state, so tinting it does not change other
        // labels' backgrounds.
        Drawable drawable = getContext().getDrawable(AppResources.DrawableRes.label_item_view_bg_color);
        if (drawable != null) {
            drawable = drawable.mutate();
            int color = itemColors[index % itemColors.length];
            // The pressed color is 10% translucent black composited over the base color. The
            // pressed state is listed first so it wins over the enabled state in the
            // ColorStateList.
            int press = ColorUtils.compositeColors(ContextCompat.getColor(getContext(), AppResources.ColorIds.translucent_10_black), color);
            int[] colors = {press, color};
            int[][] states = {{android.R.attr.state_pressed}, {android.R.attr.state_enabled}};
            drawable.setTintList(new ColorStateList(states, colors));
            drawable.setTintMode(PorterDuff.Mode.SRC_OVER);
            itemView.setBackground(drawable);
        }
    }

    private void applyIcon(TextView itemView, String packageName) {
        // Only the four known package names get an icon; any other value leaves the label without
        // one.
        if (showIcon) {
            Drawable leftDrawable = null;
            if ("themes".equals(packageName)) {
                leftDrawable = getResources().getDrawable(AppResources.DrawableRes.ic_theme_min);
            } else if ("wallpapers".equals(packageName)) {
                leftDrawable = getResources().getDrawable(AppResources.DrawableRes.ic_wallpaper_min);
            } else if ("ringtones".equals(packageName)) {
                leftDrawable = getResources().getDrawable(AppResources.DrawableRes.ic_bell_min);
            } else if ("fonts".equals(packageName)) {
                leftDrawable = getResources().getDrawable(AppResources.DrawableRes.ic_font_min);
            }

            if (leftDrawable != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so these are first
                // set to its minimum size.
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                itemView.setCompoundDrawablePadding(iconPadding);
                itemView.setCompoundDrawables(leftDrawable, null, null, null);
            }
        }
    }

    private LinearLayout createRow() {
        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Rows wrap their content, so the measured width fitsInLayout uses is the labels' widths
        // plus their margins.
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return rowLayout;
    }

    private int measureWidth(View view) {
        // Passing MeasureSpec.UNSPECIFIED as the whole spec means no size limit, so this returns
        // the view's natural width.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    public void setLabelItemClickLintener(LabelItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setShowLabelItemViewIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

}
