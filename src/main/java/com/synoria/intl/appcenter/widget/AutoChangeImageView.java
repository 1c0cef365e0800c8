/*
 * Cycles an image view through a list of URLs, showing a new one every five seconds. startAnim
 * shows the current URL and posts HintRunnable on the view. Each run advances the index, shows
 * that URL and posts itself again, and getCurrentUrl wraps the index back to 0 once it passes the
 * end. Detaching from the window removes the pending runnable and clears the running flag.
 */
package com.synoria.intl.appcenter.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class AutoChangeImageView extends CloudImageView {

    /**
     * Set only by the first tick of the runnable, so startAnim still acts if called again before
     * five seconds pass.
     */
    private boolean mbRunning = false;

    private HintRunnable mHintRunnable;
    private List<String> mImageUrls = new ArrayList<String>();
    private int mCurrentIndex = 0;

    public AutoChangeImageView(Context context) {
        super(context);
    }

    public AutoChangeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnim(){
        if(getUrlCount() > 0 && !mbRunning){
            handleHintChange(true);
        }
    }

    private void handleHintChange(boolean right){
        if(mHintRunnable == null){
            mHintRunnable = new HintRunnable();
        }
        if(right){
            setImageUrl(getCurrentUrl(), true, "autochangeimageview");
        }
        if(getUrlCount() > 0){
            // Removing first keeps at most one runnable pending, so repeated calls don't speed up
            // the cycle.
            removeCallbacks(mHintRunnable);
            postDelayed(mHintRunnable, 5 * 1000);//时间为5秒
        }
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        this.mbRunning = false;
        removeCallbacks(mHintRunnable);
        mHintRunnable = null;
    }

    public void setUrls(List<String> urls){
        if(null != urls){
            mImageUrls.clear();
            mImageUrls.addAll(urls);
        }else{
            mImageUrls.clear();
        }
    }

    private class HintRunnable implements Runnable {
        @Override
        public void run() {
            mCurrentIndex++;
            mbRunning = true;
            setImageUrl(getCurrentUrl(), true, "autochangeimageview");
            handleHintChange(false);
        }
    }

    public int getUrlCount(){
        return mImageUrls.size();
    }

    public String getCurrentUrl(){
        final String url;
        if(mImageUrls.size() > 0){
            // Wraps the index: with three URLs, index 3 becomes 0. This also covers a list that
            // setUrls has since shortened.
            if(mCurrentIndex < 0 || mCurrentIndex >= mImageUrls.size()){
                mCurrentIndex = 0;
            }
            url = mImageUrls.get(mCurrentIndex);
        }else{
            url = null;
        }
        return url;
    }
}
