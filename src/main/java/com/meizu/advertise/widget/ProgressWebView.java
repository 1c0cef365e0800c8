/*
 * A WebView that shows a thin horizontal progress bar at its top while a page loads and opens
 * every link inside itself. Each constructor calls initViews, which adds the bar only when the
 * factory returns a drawable and then installs both clients. The chrome client hides the bar at
 * 100 and shows and updates it below that. Scroll changes move the bar to the scroll offset so it
 * stays on screen.
 */
package com.meizu.advertise.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.meizu.advertise.bridge.ProgressDrawableFactory;

public class ProgressWebView extends WebView {
    private ProgressBar progressBar;

    /**
     * Only this constructor sets focus and scrollbar flags; the attribute constructors keep the
     * defaults.
     */
    public ProgressWebView(Context context) {
        super(context);
        initViews(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(true);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // With a null drawable there is no bar, and the progress and scroll code skip it.
        Drawable progressDrawable = ProgressDrawableFactory.newInstance(context);
        if (progressDrawable != null) {
            progressBar = new ProgressBar(context, null,
                    android.R.attr.progressBarStyleHorizontal);
            // WebView's inherited AbsoluteLayout params: full width, 10 pixels tall, placed at x
            // 0, y 0.
            LayoutParams bottomParams = new LayoutParams(LayoutParams.FILL_PARENT, 10, 0, 0);
            progressBar.setLayoutParams(bottomParams);
            progressBar.setProgressDrawable(progressDrawable);
            addView(progressBar);
        }
        setWebChromeClient(new ProgressChromeClient());
        setWebViewClient(new UrlOverrideClient());
    }

    private class UrlOverrideClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in this same view and returns true, so the system does not hand it to
            // another app.
            view.loadUrl(url);
            return true;
        }
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    // Shows again a bar that a previous page's 100 hid, before setting the new
                    // value.
                    if (progressBar.getVisibility() == GONE)
                        progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // keep the progress bar pinned to the visible top edge
        if (progressBar != null) {
            // The cast holds because initViews set AbsoluteLayout params; example: scrolling to
            // (0, 300) moves the bar to y 300, the top of what is visible.
            LayoutParams params = (LayoutParams) progressBar.getLayoutParams();
            params.x = l;
            params.y = t;
            progressBar.setLayoutParams(params);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
