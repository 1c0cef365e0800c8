package com.synoria.intl.appcenter.domain.download;

/**
 * The colours a block gives its install buttons: a filled or outlined button (fillColor,
 * borderColor) or a gradient (startColor to endColor), and the text and progress colours. They
 * apply once useCustomColors is set.
 */
public class AppDownloadRequest {
    public Integer fillColor;
    public Integer borderColor;
    public Integer textColor;
    public Integer progressColor;
    public Integer progressBackgroundColor;
    public Integer startColor;
    public Integer endColor;
    private boolean useCustomColors;

    public void setUseCustomColors(boolean use) {
        useCustomColors = use;
    }

    public boolean isUseCustomColors() {
        return useCustomColors;
    }
}
