/*
 * Title row for a home section. The constructor fixes the title, subtitle, more flag, type and
 * URL; only the text color can change afterwards.
 */
package com.meizu.customizecenter.model.home;

public class TitleInfo extends BaseHomeInfo{

    private String mTitle;
    private String mSubtitle;
    private String mUrl;
    private String mType;
    private String mTitleTextColor;

    private boolean mIsMore;

    /**
     * hasMore comes third, before type and url. Both trailing parameters are Strings, so swapping
     * them still compiles without warning.
     */
    public TitleInfo(String title, String subTitle, boolean hasMore, String type, String url) {
        super();
        this.mTitle = title;
        this.mSubtitle = subTitle;
        this.mIsMore = hasMore;
        this.mType = type;
        this.mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public boolean isMore() {
        return mIsMore;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getType() {
        return mType;
    }

    public String getTitleTextColor() {
        return mTitleTextColor;
    }

    public void setTitleTextColor(String mTitleTextColor) {
        this.mTitleTextColor = mTitleTextColor;
    }

}
