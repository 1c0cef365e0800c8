/*
 * Extends ListView with one reusable load-more footer holding a spinner and a text line. Callers
 * add it with addLoadingFooter and then switch it between spinner-with-text, text-only and hidden
 * states. Separate helpers pad the top and bottom of the list with blank header and footer views.
 * The footer is inflated once in the constructor, so every method works on the same views.
 */
package com.meizu.customizecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.common.widget.LoadingView;
import com.meizu.customizecenter.AppResources;

/**
 * 支持加载更多footer的listview控件
 */
public class ListViewWithLoadingFooter extends ListView {

    /**
     * Inflated without a parent, so ListView supplies its layout params when it is added as a
     * footer.
     */
    private View footerView;
    private LoadingView loadingView;
    private TextView loadingText;

    public ListViewWithLoadingFooter(Context context) {
        super(context);
        initFooter(context);
    }

    public ListViewWithLoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    private void initFooter(Context context) {
        footerView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.loading_more_footer_bar, null);
        loadingView = (LoadingView) footerView.findViewById(AppResources.ViewIds.loadingProBar);
        loadingText = (TextView) footerView.findViewById(AppResources.ViewIds.loadingMoreTxt);
        // Over-scroll effects are turned off for every instance.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * 添加标准的8dp空白头
     */
    public void addDefaultHeaderSpace() {
        addHeaderSpace(getResources().getDimensionPixelSize(AppResources.DimenIds.common_8dp));
    }
    public void addHeaderSpace(int height) {
        // Zero or negative heights add nothing.
        if (height > 0) {
            View spaceView = new View(getContext());
            spaceView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            addHeaderView(spaceView);
        }
    }

    /**
     * 添加标准垂直边距高度的空白尾
     */
    public void addDefaultFooterSpace() {
        addFooterSpace(getResources().getDimensionPixelSize(AppResources.DimenIds.common_vertical_margin));
    }

    /**
     * Same as addHeaderSpace but appended as a footer: a blank full-width view of the given
     * height, and nothing when the height is not positive.
     */
    public void addFooterSpace(int height) {
        if (height > 0) {
            View spaceView = new View(getContext());
            spaceView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            addFooterView(spaceView);
        }
    }

    /**
     * Space above and below the loading footer's content, in pixels.
     */
    public void setFooterPadding(int padding) {
        // Only top and bottom change; the existing left and right padding are kept.
        footerView.setPadding(footerView.getPaddingLeft(), padding, footerView.getPaddingRight(), padding);
    }

    /**
     * 添加加载更多footer的view到底部
     */
    public void addLoadingFooter() {
        // The footer is added as not selectable and without a divider above it.
        setFooterDividersEnabled(false);
        addFooterView(footerView, null, false);
    }

    /**
     * 移除加载更多footer的view从底部
     */
    public void removeLoadingFooter() {
        // The spinner is hidden before removal, so after a later addLoadingFooter it stays hidden
        // until showLoadingText.
        loadingView.setVisibility(GONE);
        removeFooterView(footerView);
    }


    /**
     * 显示加载更多footer的view，同时显示加载动画和文本
     */
    public void showLoadingText(int resId) {
        footerView.setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        loadingText.setText(resId);
    }

    /**
     * 显示加载更多footer的view只有文本显示
     */
    public void showTextOnly(int resId) {
        footerView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        loadingText.setText(resId);
    }

    /**
     * 隐藏加载更多footer的view
     */
    public void hideLoadingFooter() {
        footerView.setVisibility(GONE);
    }
}
