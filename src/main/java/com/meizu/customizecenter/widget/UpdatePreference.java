/*
 * Shows a spinner in the preference's widget area while its loading flag is set. setLoading
 * changes the flag and asks for a rebind through notifyChanged, and onBindView then shows or hides
 * the spinner on the bound row. Each constructor installs the widget layout that holds the
 * spinner.
 */
package com.meizu.customizecenter.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.meizu.customizecenter.AppResources;

/**
 * The settings entry of the app's own update: its summary tells the step reached, and a spinner
 * beside it turns while a step runs.
 */
public class UpdatePreference extends Preference {
    private boolean loading;

    public UpdatePreference(Context context) {
        this(context, null);
    }

    public UpdatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(AppResources.LayoutRes.update_preference_widget);
    }

    public UpdatePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(AppResources.LayoutRes.update_preference_widget);
    }

    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            // Only a real change triggers a rebind, so repeated calls with the same value cost
            // nothing.
            notifyChanged();
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The spinner is looked up on every bind because the row view can be a new one each time;
        // if it isn't found, the bind goes ahead without it.
        View progress = view.findViewById(AppResources.IdRes.update_progress);
        if (progress != null) {
            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
