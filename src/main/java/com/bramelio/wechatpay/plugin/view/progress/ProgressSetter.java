package com.bramelio.wechatpay.plugin.view.progress;

/**
 * A view that shows how far something has got.
 */
interface ProgressSetter {

    /**
     * @param progress the progress, from 0 to the view's maximum
     */
    void setProgress(int progress);
}
