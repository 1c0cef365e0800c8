/*
 * A LinearLayout whose content and behaviour come from a LabelLayoutProxy. Each constructor calls
 * init, which creates the proxy and hands it this layout as parent. After that, data binding, the
 * close listener and the label and close views all go through that proxy.
 */
package com.meizu.advertise.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.advertise.bridge.LabelLayoutProxy;

public class AdLabelLayout extends LinearLayout {

    private LabelLayoutProxy mAdLabelViewProxy;

    public AdLabelLayout(Context context) {
        super(context);
        init(context);
    }

    public AdLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdLabelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Must run from every constructor, because every other method dereferences mAdLabelViewProxy
     * and would throw NullPointerException if it were unset.
     */
    private void init(Context context) {
        mAdLabelViewProxy = new LabelLayoutProxy(context);
        mAdLabelViewProxy.init(context, this);
    }

    public void bindData(AdData data) {
        mAdLabelViewProxy.bindData(data);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mAdLabelViewProxy.setOnCloseListener(listener);
    }

    public TextView getLabelView() {
        return mAdLabelViewProxy.getLabelView();
    }

    public ImageView getCloseView() {
        return mAdLabelViewProxy.getCloseView();
    }
}
