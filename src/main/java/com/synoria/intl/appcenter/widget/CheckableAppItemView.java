/*
 * Grid item view showing an app icon, a title and a check mark. The constructors inflate the
 * checkable_app_grid_item layout into the view itself and keep references to its three children,
 * which the setters then update.
 */
package com.synoria.intl.appcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;

public class CheckableAppItemView extends FrameLayout {
    protected CloudImageView mIconImageView;
    protected TextView mTitleTextView;
    protected ImageView mCheckBoxView;

    public CheckableAppItemView(Context context) {
        super(context);
        initView(context);
    }

    public CheckableAppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CheckableAppItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /** init view */
    protected void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated layout directly to this FrameLayout.
        View view = inflater.inflate(R.layout.checkable_app_grid_item, this);
        mIconImageView = (CloudImageView) view.findViewById(R.id.icon);
        mTitleTextView = (TextView) view.findViewById(R.id.title);
        mCheckBoxView = (ImageView) view.findViewById(R.id.app_wizard_checkbox);
    }

    public void setCheck(boolean check) {
        if (mCheckBoxView != null) {
            mCheckBoxView.setSelected(check);
            // An unchecked item hides the mark completely rather than showing an empty box.
            mCheckBoxView.setVisibility(check ? VISIBLE : GONE);
        }
    }

    public void setIconUrl(String imgUrl) {
        // Unlike setCheck there is no null check, so the layout must contain the icon view.
        mIconImageView.setImageUrl(imgUrl, true, "checkoutappitem");
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }
}
