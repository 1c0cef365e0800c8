/*
 * Draws a plain divider strip whose colour, pixel height and tag come from DividerData, with
 * resource defaults when those are null. Clicks and touches on the strip are reported to the
 * listener's onViewClick.
 */
package com.synoria.intl.appcenter.ui.detail.blocks;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.detail.item.DividerData;

public class DividerBlock extends AbsBlockLayout<DividerData> {

    public DividerBlock() {
    }

    public DividerBlock(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public View createView(final Context context, DividerData dataWrapper) {
        View itemView =inflate(context,R.layout.block_divider_view_layout, parent,false);
        return itemView;
    }

    @Override
    public void bindView(final Context context, final DividerData dataWrapper, ViewController controller, int position) {
        rootView.setVisibility(View.VISIBLE);
        // color and height are boxed and may be null. Null selects block_divider_viewbg_color or
        // block_divider_viewbg_height.
        rootView.setBackgroundColor(dataWrapper.color != null?dataWrapper.color.intValue():context.getResources().getColor(R.color.block_divider_viewbg_color));
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // The height is written straight into the layout params, so a value given in the data is
        // in pixels.
        layoutParams.height = dataWrapper.height != null ? dataWrapper.height.intValue() : context.getResources().getDimensionPixelSize(R.dimen.block_divider_viewbg_height);
        rootView.setLayoutParams(layoutParams);
        // The view's tag is replaced with the data's tag on every bind.
        rootView.setTag(dataWrapper.tag);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onViewClick(v);
                }
            }
        });

        // Returning false leaves the touch unconsumed, so the click listener still runs.
        // onViewClick is therefore called for each touch event passed to this listener and again
        // on a click.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    listener.onViewClick(v);
                }
                return false;
            }
        });
    }
}
