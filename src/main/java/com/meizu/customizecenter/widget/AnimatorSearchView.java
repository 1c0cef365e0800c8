/*
 * A fixed-height search bar whose edit field never takes focus; tapping it opens the search
 * activity with the field's hint as the keyword. It also builds show and hide animators that slide
 * the bar along Y between its own negative height and 0.
 */
package com.meizu.customizecenter.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import com.meizu.common.widget.SearchEditText;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterActivity;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.modules.searchPage.view.OneSearchActivity;

public class AnimatorSearchView extends LinearLayout implements View.OnClickListener{
    private SearchEditText mSearchEdit;
    private Animator mShowAnimator;
    private Animator mHideAnimator;
    private boolean mExpanded = true;
    /**
     * Field initialisers run right after super(context) and before the constructor body, so this
     * height is ready when initViews and initAnimators read it.
     */
    public int searchViewHeight = getResources().getDimensionPixelSize(AppResources.DimenRes.animator_search_view_height);
    private int mSideOffset = getResources().getDimensionPixelOffset(AppResources.DimenRes.common_85dp);
    public AnimatorSearchView(Context context) {
        super(context);
        initViews();
        initAnimators();

    }
    private void initAnimators() {
    	// Both animators share one cubic-bezier curve and a 330 ms duration; hiding moves the bar
    	// up by exactly its height, from 0 to -searchViewHeight.
    	PathInterpolator interpolator = new PathInterpolator(0.30f, 0f, 0.3f, 1f);
    	mShowAnimator = ObjectAnimator.ofFloat(this, "translationY", -searchViewHeight, 0).setDuration(330);
    	mShowAnimator.setInterpolator(interpolator);
    	mHideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, -searchViewHeight).setDuration(330);
    	mHideAnimator.setInterpolator(interpolator);    	
    }

    private void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,searchViewHeight));
        setGravity(Gravity.CENTER);
        setBackgroundResource(AppResources.ColorRes.mz_titlebar_background_white);
        // With attachToRoot true, inflate returns this view itself, so the padding below is
        // applied to the bar, not to the inflated layout.
        View root = LayoutInflater.from(
                getContext()).inflate(AppResources.LayoutRes.mc_search_layout, this, true);
        root.setPadding(getResources().getDimensionPixelSize(
        		AppResources.DimenRes.common_20dp), 0, getResources().getDimensionPixelSize(AppResources.DimenRes.common_20dp), 0);
        mSearchEdit = (SearchEditText) findViewById(AppResources.IdRes.mc_search_edit);
        mSearchEdit.setHint(AppResources.StringRes.one_search_input_hint);
        // Not focusable, so a tap reaches onClick instead of bringing up the keyboard here.
        mSearchEdit.setFocusable(false);
        mSearchEdit.setOnClickListener(this);
    }  
    @Override
    public void onClick(View v) {
    	if (v.getId() == AppResources.IdRes.mc_search_edit){
    	startSearch(mSearchEdit.getHint().toString().trim());
    	}
    	
    }
	private void startSearch(String keyword) {
		String type = ((CustomizeCenterActivity)this.getContext()).getCurrentTabType();
		// Nothing happens unless the activity reports a current tab type; that type goes to the
		// search screen as the "type" extra, along with the event path.
		if (type != null) {
			CustomizeCenterApplication.getCacheHelper().trackEvent("click_search_home_menu", "CustomizeCenterActivity");
			Intent intent = OneSearchActivity.createIntent(getContext(), keyword);
			if (getContext() instanceof CustomizeCenterActivity) {
				intent.putExtra("type", type);
			}
			intent.putExtra("event_path", "CustomizeCenterActivity");
			getContext().startActivity(intent);
			((Activity)getContext()).overridePendingTransition(AppResources.AnimRes.mz_search_activity_open_enter_alpha, AppResources.AnimRes.mz_search_activity_open_exit_alpha);
		}
	}
	
	
}
