/*
 * Progress button that adds two layouts to its parent view and records flags that other code reads
 * back: whether a charge animation is wanted, whether the text is shown and whether it acts as an
 * update button. Only showText also changes the display, after recording its flag.
 */
package com.synoria.intl.appcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.synoria.intl.appcenter.R;

public class CirProButton extends ProgressTextButtonView {
    private boolean mbAnim = false;
    private boolean mbTextShow = false;
    
    private boolean isUpdateBtn = false;

    public CirProButton(Context context) {
        super(context);
        initView(context);
    }

    public CirProButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Both layouts become children of this view, progress_text first.
        inflate(context, R.layout.progress_text, this);
        inflate(context, R.layout.progress_text_btn, this);
    }

    public void setChargeAnim(boolean chargeAnim) {
        mbAnim = chargeAnim;
    }

    public boolean isChargAnim() {
        return mbAnim;
    }

    @Override
    public void showText(boolean show, boolean doAnimation) {
        mbTextShow = show;
        super.showText(show, doAnimation);
    }

    public boolean isTextShow() {
        return mbTextShow;
    }

    @Override
    public void setOnClickListener(View.OnClickListener miuiClickListener) {
        // Clicks go to the inner button and text view; super isn't called, so the listener isn't
        // set on this view itself.
        getButton().setOnClickListener(miuiClickListener);
        getTextView().setOnClickListener(miuiClickListener);
    }
    
    public void setUpdateBtn(boolean isUpdateBtn) {
        this.isUpdateBtn = isUpdateBtn;
    }

    public final boolean isUpdateBtn() {
        return this.isUpdateBtn;
    }
}
