// Stand-in for the ad plug-in's label and close views (com.meizu.advertise.plugin.views.controller): a plain label and close button.
package com.meizu.advertise.plugin.views.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.advertise.plugin.data.AdData;
import com.meizu.advertise.plugin.views.listener.IOnCloseListener;

/**
 * Adds a label and a close button to the parent; the close button calls the close listener.
 */
public class LabelLayoutController {

    private TextView labelView;
    private ImageView closeView;
    private IOnCloseListener closeListener;

    public LabelLayoutController() {
    }

    void setOnCloseListener(IOnCloseListener listener) {
        closeListener = listener;
    }

    void init(Context context, ViewGroup parent) {
        labelView = new TextView(context);
        closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        parent.addView(labelView);
        parent.addView(closeView);
    }

    void bindData(AdData data) {
        if (labelView != null && data != null) {
            labelView.setText(data.getLabel());
        }
    }

    TextView getLabelView() {
        return labelView;
    }

    ImageView getCloseView() {
        return closeView;
    }
}
