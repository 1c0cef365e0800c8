/*
 * Builds the main screen's action bar view: a read-only search field with rotating hints, an
 * avatar that opens the personal page, and a red dot. The constructor inflates the view, requests
 * hints and the red-dot flag from the server, and registers on the event bus. release must be
 * called to stop hint rotation and unregister. updateHint schedules SearchHintRotator every four
 * seconds when there is more than one hint. The dot depends on the server flag, the count of
 * pending updates, and new feedback.
 */
package com.synoria.intl.appcenter.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.core.thread.component.TaskComponent;
import com.synoria.intl.appcenter.data.bean.ServerUpdateAppInfo;
import com.synoria.intl.appcenter.data.net.ApiClient;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.domain.account.AccountInfoManager;
import com.synoria.intl.appcenter.domain.events.EventBusHolder;
import com.synoria.intl.appcenter.domain.events.PositionEvent;
import com.synoria.intl.appcenter.domain.theme.ThemeManager;
import com.synoria.intl.appcenter.domain.updates.UpdateAppManager;
import com.synoria.intl.appcenter.ui.search.AppSearchActivity;
import com.synoria.intl.appcenter.usagestats.DataReportService;
import com.synoria.intl.appcenter.util.AppUtils;
import com.synoria.intl.appcenter.util.CloudImageLoader;
import com.synoria.intl.appcenter.util.UiHandler;
import com.synoria.intl.appcenter.widget.CircleImageView;
import com.synoria.intl.appcenter.widget.HintAnimEditText;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MainSearchBar extends TaskComponent {
    private HintAnimEditText searchEdit;
    private CircleImageView avatar;
    private ImageView voiceIcon;
    private List<String> hints;
    private SearchHintRotator hintRotator;
    private View searchBarView;
    private FragmentActivity activity;
    /**
     * The index is static, so rotation continues across instances. currentHint wraps it when the
     * list is shorter.
     */
    private static int hintIndex = 0;
    /**
     * Set to false by release. The hint callback checks it so that it does not restart rotation
     * after release.
     */
    private boolean active = true;
    private String sourcePage;
    private int updateCount = 0;
    private ImageView redDot;
    private boolean hasRedDot = false;
    private boolean redDotVisible = false;
    private final int updateMessage = 100;

    public MainSearchBar(FragmentActivity activity) {
        this.activity = activity;
        initView();
    }

    private FragmentActivity getActivity() {
        return activity;
    }

    private void initView() {
        // Inflated with no parent. Layout params are given when attachToActionBar places it.
        searchBarView = getActivity().getLayoutInflater().inflate(R.layout.search_bar, null);
        RelativeLayout rl = (RelativeLayout) searchBarView.findViewById(R.id.layout);
        LinearLayout mcTvLayout = (LinearLayout) searchBarView.findViewById(R.id.mc_tv_layout);
        mcTvLayout.setVisibility(View.GONE);
        // The layout's plain EditText is replaced by a HintAnimEditText at index 0 in the same
        // parent, so it keeps its place among its siblings.
        EditText origSearchEdit = (EditText) searchBarView.findViewById(R.id.mc_search_edit);
        rl.removeView(origSearchEdit);
        searchEdit = (HintAnimEditText) LayoutInflater.from(getActivity()).inflate(R.layout.main_search_edittext, null);
        rl.addView(searchEdit, 0);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        searchEdit.setHintString(currentHint());
        searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        // TYPE_NULL keeps the keyboard from opening. Touching the field opens the search screen
        // instead.
        searchEdit.setInputType(InputType.TYPE_NULL);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getActivity().getResources().getDimensionPixelSize(R.dimen.search_edittext_height));
        searchEdit.setLayoutParams(lp);

        voiceIcon = (ImageView) searchBarView.findViewById(R.id.mc_voice_icon);
        voiceIcon.setVisibility(View.INVISIBLE);
        redDot = (ImageView) searchBarView.findViewById(R.id.red_dot_tip);
        // hints is still null on a new instance, so the hints are requested from the server.
        if(hints == null || hints.isEmpty()) {
            ApiClient.getInstance(activity).getSearchHints(new DataListener<String[]>() {
                @Override
                public void onResult(String[] object) {
                    // A null result leaves an empty list, which means no rotation and the
                    // search_go text as the hint. View.post applies the hint on the UI thread.
                    hints = new ArrayList<String>();
                    if (object != null) {
                        for (int i = 0; i < object.length; i++) {
                            hints.add(object[i]);
                        }
                    }
                    searchEdit.post(new Runnable() {
                        @Override
                        public void run() {
                            if (active) {
                                updateHint(true);
                            }
                        }
                    });
                }
            },"searchbar");
        }else {
            updateHint(true);
        }

        avatar = (CircleImageView) searchBarView.findViewById(R.id.icon_header);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("hotapps://appcenter.example/page_me"));
                activity.startActivity(intent);
                DataReportService.reportUsageStats("" , "event_main_user_icon_click" , "");
            }
        });

        // A null result counts as no red dot. With forceUpdate false, the dot also needs
        // updateCount > 0.
        ApiClient.getInstance(activity).getRedDotState(new DataListener<Boolean>() {
            @Override
            public void onResult(Boolean object) {
                if (object == null) {
                    hasRedDot = false;
                }else {
                    hasRedDot = object;
                }
                updateRedDot(false);
            }
        },"reddot");
        // release unregisters this, so every instance must be released.
        EventBusHolder.getEventBus().register(this);
    }

    public void attachToActionBar(ActionBar bar) {
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(searchBarView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
        // Returning true consumes every touch so the field never gets focus. The search opens only
        // on ACTION_UP.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    openSearch();
                    DataReportService.reportUsageStats(sourcePage , "event_search_bar_click" , sourcePage);
                }
                return true;
            }
        });
        voiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void openSearch() {
        String hint = currentHint();
        if (!TextUtils.isEmpty(hint) && hint.equals(getActivity().getString(android.R.string.search_go))) {
        }
        AppSearchActivity.start(getActivity(), currentHint());
    }

    /**
     * The index wraps to 0 when it reaches or passes the list size, which may be shorter than the
     * list the static index came from. With three hints it goes 0, 1, 2, and then 3 wraps back
     * to 0.
     */
    private String currentHint() {
        String current = getActivity().getString(android.R.string.search_go);
        if (null != hints && hints.size() > 0) {
            if (hintIndex >= hints.size()) {
                hintIndex = 0;
            }
            current = hints.get(hintIndex);
        }
        return current;
    }

    /**
     * Each run advances the shared index, animates in the next hint, and schedules itself again
     * through updateHint(false).
     */
    private class SearchHintRotator implements Runnable {

        @Override
        public void run() {
            hintIndex++;
            searchEdit.changeHintWithAnim(currentHint());
            updateHint(false);
        }
    }

    /**
     * Stops the pending rotation and unregisters from the bus. The active flag stops a late hint
     * callback from starting rotation again.
     */
    public void release() {
        active = false;
        searchEdit.removeCallbacks(hintRotator);
        hintRotator = null;
        EventBusHolder.getEventBus().unregister(this);
    }

    /**
     * Restarts rotation. New feedback forces the dot on; otherwise the update count is read again.
     * When the account app is installed, user info is refreshed and the result is delivered to
     * messageHandler.
     */
    public void refresh() {
        updateHint(false);
        if (AppUtils.hasNewFeedback(activity)) {
            updateRedDot(true);
            DataReportService.reportUsageStats("recommend" , "event_redot_show" , "feedback" , "avatar");
        }else {
            requestUpdateCount();
        }
        if(AccountInfoManager.getInstance().isAccountAppInstalled(activity)){
            checkUpdates();
        }
    }

    /**
     * The refresh is passed to TaskComponent.execute, and messageHandler receives its result
     * messages.
     */
    private void checkUpdates() {
        execute(new Runnable() {
            @Override
            public void run() {
                AccountInfoManager.getInstance().refreshUserInfo(false,messageHandler,null);
            }
        });
    }


    /**
     * While a theme is active, account messages are ignored and the avatar is left alone. what 1
     * loads the account's avatar (getAvatarUrl()) and keeps its URL in the tag, so the same
     * value is not reloaded. what 2 restores the default avatar.
     */
    private final UiHandler messageHandler = new UiHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(ThemeManager.getInstance().isThemeActive(MainSearchBar.this.activity)){
                return true;
            }
            switch (msg.what) {
                case 1:{
                    String url = AccountInfoManager.getInstance().getAvatarUrl();
                    if (TextUtils.isEmpty(url) || url.equals(avatar.getTag())) {
                        return true;
                    }
                    CloudImageLoader.loadWithPlaceholder(getActivity(), AccountInfoManager.getInstance().getAvatarUrl(), avatar, R.drawable.ic_default_avatar, null, null);
                    avatar.setTag(url);
                }
                    break;
                case 2:
                    avatar.setTag(null);
                    avatar.setImageDrawable(getActivity().getResources().getDrawable((R.drawable.ic_default_avatar)));
                    break;
                default:
                    break;
            }
            return true;
        }
    });


    /**
     * Only cancels the pending run. refresh or updateHint starts rotation again.
     */
    public void pauseHintRotation() {
        if (hintRotator != null) {
            searchEdit.removeCallbacks(hintRotator);
        }
    }

    /**
     * initial sets the hint at once, without animation. Removing the callback before posting keeps
     * at most one rotation pending. A single hint is never rotated.
     */
    private void updateHint(boolean initial) {
        if (hintRotator == null) {
            hintRotator = new SearchHintRotator();
        }
        if (initial) {
            searchEdit.setHintString(currentHint());
        }
        if (hints != null && hints.size() > 1) {
            searchEdit.removeCallbacks(hintRotator);
            searchEdit.postDelayed(hintRotator, 4000);
        }
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    private void updateRedDot(boolean forceUpdate) {
        // forceUpdate always shows the dot. Otherwise, with updateCount 3 and hasRedDot true the
        // dot shows, and with updateCount 0 it hides. The view is touched only when the result
        // differs from the cached redDotVisible.
        boolean shouldShow = (updateCount > 0 && hasRedDot) || forceUpdate ? true : false;
        if (shouldShow != redDotVisible) {
            redDot.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
            redDotVisible = shouldShow;
        }
    }

    //处理更新消息
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case updateMessage:
                    List<ServerUpdateAppInfo> list = UpdateAppManager.getInstance(activity).getUpdateApps(activity);
                    updateCount = list.size();
                    updateRedDot(false);
                    break;
                default:
                    break;
            }
        }
    };

    @Subscribe
    public void onEventMainThread(PositionEvent event) {
        requestUpdateCount();
    }

    public void requestUpdateCount() {
        // The recount is skipped once the activity is finishing or destroyed. Otherwise the work
        // is sent as updateMessage so that it runs on updateHandler's thread.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        updateHandler.obtainMessage(updateMessage).sendToTarget();

    }
}
