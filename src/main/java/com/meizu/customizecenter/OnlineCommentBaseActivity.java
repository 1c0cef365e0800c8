/*
 * Builds the comment screen from three strands that share the activity's fields. Comment pages
 * load through loadData, and the scroll listener asks for the next page when the list rests at its
 * end and more pages exist. Each request's parse listener stores the server's code, redirect and
 * message in one-element arrays, which its response listener then reads. The local record is
 * queried on the application's executor at each onStart and on each change under getContentUri,
 * and RecordHandler turns it into localCurrent on the main thread. A click on the evaluate button,
 * when the item is free and current here, gets a token and asks sendEvaluateRequest whether rating
 * is allowed. It then opens the dialog and posts the rating through that same method.
 */
package com.meizu.customizecenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.common.widget.MzRatingBar;
import com.meizu.customizecenter.adapter.CommentAdapter;
import com.meizu.customizecenter.common.download.DownloadCallbackManager;
import com.meizu.customizecenter.common.helper.AccountAuthHelper;
import com.meizu.customizecenter.interfaces.IAuthListener;
import com.meizu.customizecenter.model.theme.CommentInfo;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.request.ErrorMessages;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.PrefUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import meizu.sdk.compaign.CompaignReporter;

import org.apache.http.message.BasicNameValuePair;

/**
 * Comment screen of one online item (a theme or a font): its average score and star shares, then
 * its comments page by page, and a button to rate it. Rating needs the item free or bought
 * (isFree), its current version on this device (the local record, see isOutdated), a signed-in
 * account and the server's consent (the evaluate-available request). A posted rating goes back to
 * the caller as RESULT_OK with "ONLINE_COMMENT_LAST_STARS"; it also marks the local record, tells
 * the server the item is on this device and reports an evaluation campaign task.
 * <p>
 * Stars are on the app's scale of 0 to 10, two per shown star.
 */
public abstract class OnlineCommentBaseActivity extends BaseLoadActivity implements AbsListView.OnScrollListener {

    /**
     * Sent by LoadTask and accepted by RecordHandler; messages of any other kind are ignored.
     */
    private static final int MSG_RECORD = 1;
    /**
     * Request code of the account sign-in; onActivityResult hands only this code on to authHelper.
     */
    private static final int REQUEST_AUTH = 300;

    /** The account's token, sent with the evaluate-available and the add requests. */
    protected String userToken = AccountAuthHelper.DEFAULT_ACCESS_TOKEN;
    /** Set when the caller says the item was bought ("PAID_WITH_PRICE"). */
    protected boolean mPurchased;
    protected CompaignReporter mCampaignTaskManager;

    private ListView listView;
    private CommentAdapter adapter;
    private final List<CommentInfo> comments = new ArrayList<CommentInfo>();
    private TextView scoreView;
    private MzRatingBar ratingBar;
    private LinearLayout percentLayout;
    private TextView emptyView;
    private View evaluateButton;
    private CustomizeRequest listRequest;
    private CustomizeRequest evaluateRequest;
    private AccountAuthHelper authHelper;
    private ContentObserver recordObserver;
    /**
     * Delivers the local record on the main thread; onDestroy clears its queue.
     */
    private RecordHandler recordHandler;
    /** True once the local record shows the current version on this device. */
    private boolean localCurrent;
    /**
     * True while a comment page request is in flight, so scrolling cannot start a second one.
     */
    private boolean loading;

    /*------------------------------ hooks ------------------------------*/

    /** Reads the item from the intent; runs before anything else. */
    protected abstract void readIntentData();

    /** 0 theme, 1 font. */
    protected abstract int getCommentType();

    protected abstract long getItemId();

    protected abstract int getVersionCode();

    protected abstract double getAvgScore();

    protected abstract double getStar();

    /** Shares of the ratings, in percent, from five stars down to one. */
    protected abstract int[] getStarPercent();

    protected abstract DownloadCallbackManager createCallbackManager();

    protected abstract String getAvailableUrlKey();

    /** Item id and userToken, for the evaluate-available request (and, with the rating, the add). */
    protected abstract LinkedList<BasicNameValuePair> buildAvailableParams();

    protected abstract String getCommentListUrlKey();

    /** One page of comments: mOffset and mPageSize. */
    protected abstract LinkedList<BasicNameValuePair> buildCommentListParams();

    /** Marks the local record once the item was rated. */
    protected abstract void markResourceUsed();

    protected abstract boolean isFree();

    /** Reports the evaluation task of the campaign this screen was opened for, if any. */
    protected abstract void reportCampaignTask();

    /** The loader of the local record; version is the item's current version. */
    protected abstract LoadTask createTask(Handler handler, int version);

    /** Where the local records live; a change there loads the record again. */
    protected abstract Uri getContentUri();

    /** True when the record is missing or older than the item's current version. */
    protected abstract boolean isOutdated(Object record);

    /*------------------------------ life cycle ------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the item's data and the page size of twenty are in place
        // before the base class starts its setup.
        readIntentData();
        mPurchased = getIntent().getBooleanExtra("PAID_WITH_PRICE", false);
        mPageSize = 20;
        super.onCreate(savedInstanceState);
        mCampaignTaskManager = new CompaignReporter(this);
        authHelper = new AccountAuthHelper(this, REQUEST_AUTH, authListener);
        recordHandler = new RecordHandler(this);
        // The observer runs on recordHandler's thread, which is the main thread here, and reloads
        // the record, so a download or removal while the screen shows updates localCurrent.
        recordObserver = new ContentObserver(recordHandler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                loadRecord();
            }
        };
        getSupportActionBar().setTitle(AppResources.StringIds.comment_title);
        // Fills the views found in createContentView, so those must already exist by this point.
        bindScores();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered with descendants set to true, so a change under any child URI counts. The
        // record is also loaded at once, because changes made while the screen was stopped were
        // not observed.
        getContentResolver().registerContentObserver(getContentUri(), true, recordObserver);
        loadRecord();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getContentResolver().unregisterContentObserver(recordObserver);
    }

    @Override
    public void onDestroy() {
        CustomizeCenterApplication.getInstance().cancelRequest(listRequest);
        CustomizeCenterApplication.getInstance().cancelRequest(evaluateRequest);
        // Drops record messages still queued so none of them reaches a destroyed activity.
        recordHandler.removeCallbacksAndMessages(null);
        if (authHelper != null) {
            authHelper.release();
            authHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sign-in result goes to authHelper only while it has not been released.
        if (requestCode == REQUEST_AUTH && authHelper != null) {
            authHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected View createContentView() {
        View content = getLayoutInflater().inflate(AppResources.LayoutIds.activity_online_comment, null);
        listView = (ListView) content.findViewById(AppResources.ViewIds.online_comment_list);
        View header = getLayoutInflater().inflate(AppResources.LayoutIds.online_comment_header, null);
        scoreView = (TextView) header.findViewById(AppResources.ViewIds.comment_avg_score);
        ratingBar = (MzRatingBar) header.findViewById(AppResources.ViewIds.comment_avg_rating);
        percentLayout = (LinearLayout) header.findViewById(AppResources.ViewIds.comment_star_percent_layout);
        emptyView = (TextView) header.findViewById(AppResources.ViewIds.comment_empty_text);
        evaluateButton = header.findViewById(AppResources.ViewIds.comment_evaluate_btn);
        evaluateButton.setOnClickListener(this);
        // The header scrolls with the comments and cannot be selected; it also counts in the
        // list's getCount.
        listView.addHeaderView(header, null, false);
        // Shares the comments list, which is changed only in place and always followed by
        // notifyDataSetChanged.
        adapter = new CommentAdapter(this, comments, getVersionCode());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        return content;
    }

    private void bindScores() {
        // One decimal in the default locale, e.g. 4.25 shows as 4.3 where the decimal sign is a
        // dot.
        scoreView.setText(String.format("%.1f", getAvgScore()));
        // Rounded to a whole progress step, e.g. 7.6 gives 8, which is four shown stars on the
        // 0-to-10 scale.
        ratingBar.setProgress((int) Math.round(getStar()));
        percentLayout.removeAllViews();
        int[] percents = getStarPercent();
        if (percents == null) {
            return;
        }
        // Rows run from five stars down: with five shares, i = 0 gets the label 5 and i = 4 the
        // label 1.
        for (int i = 0; i < percents.length; i++) {
            View row = getLayoutInflater().inflate(AppResources.LayoutIds.comment_star_percent_item, percentLayout, false);
            ((TextView) row.findViewById(AppResources.ViewIds.comment_star_label)).setText(
                    getString(AppResources.StringIds.comment_star_count, percents.length - i));
            ((ProgressBar) row.findViewById(AppResources.ViewIds.comment_star_bar)).setProgress(percents[i]);
            percentLayout.addView(row);
        }
    }

    /*------------------------------ comments ------------------------------*/

    /**
     * Loads the page at mOffset; a first load (more false) starts the list anew.
     */
    @Override
    protected void loadData(final boolean more) {
        // A first load restarts at offset 0; loading more keeps mOffset as the caller left it.
        if (!more) {
            mOffset = 0;
        }
        loading = true;
        BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                loading = false;
                if (more) {
                    // A failed extra page is rolled back through rollbackPage. The error view
                    // appears only when no comments are shown at all, so a failed later page
                    // leaves the list visible.
                    rollbackPage();
                }
                if (comments.isEmpty()) {
                    showLoadError();
                }
                // Network errors add no message here; other errors show their message with code 0.
                if (!ErrorMessages.isNetworkError(error)) {
                    showRequestError(listRequest.getUrl(), 0, ErrorMessages.getErrorMessage(error, OnlineCommentBaseActivity.this));
                }
            }
        });
        // Filled by the parse listener before the response listener reads them; one-element arrays
        // let both inner classes share the values.
        final int[] code = new int[1];
        final String[] redirect = new String[1];
        final String[] message = new String[1];
        final boolean[] hasMore = new boolean[1];
        listRequest = new CustomizeRequest<List<CommentInfo>>(
                UrlBuilder.buildUrl(true, PrefUtil.getString(this, getCommentListUrlKey()), buildCommentListParams()),
                errorListener, new Response.Listener<List<CommentInfo>>() {
            @Override
            public void onResponse(List<CommentInfo> page) {
                loading = false;
                // 300 is a move: the new path is saved under the same preference key, and the same
                // page is requested again from there.
                if (code[0] == 300) {
                    PrefUtil.putString(OnlineCommentBaseActivity.this, getCommentListUrlKey(), redirect[0]);
                    loadData(more);
                } else if (code[0] == 200) {
                    // A first load replaces the list only once the new page has arrived, so the
                    // old comments stay visible until then.
                    if (!more) {
                        comments.clear();
                    }
                    comments.addAll(page);
                    setHasMore(hasMore[0]);
                    adapter.notifyDataSetChanged();
                    // The empty text sits in the header, which is always part of the list, so it
                    // is switched here by hand.
                    emptyView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
                    showContent();
                } else {
                    if (more) {
                        rollbackPage();
                    }
                    // Any other code still shows the content, together with the server's code and
                    // message.
                    showContent();
                    showRequestError(listRequest.getUrl(), code[0], message[0]);
                }
            }
        }, new CustomizeRequest.OnParseListener<List<CommentInfo>>() {
            @Override
            public List<CommentInfo> parse(String body) {
                // Runs on the request's worker thread. Comments are parsed only for code 200, and
                // parseComments' result says whether more pages exist; otherwise hasMore stays
                // false.
                code[0] = JsonParser.getCode(body);
                redirect[0] = JsonParser.getRedirect(body);
                message[0] = JsonParser.getMessage(body);
                List<CommentInfo> page = new ArrayList<CommentInfo>();
                if (code[0] == 200) {
                    hasMore[0] = JsonParser.parseComments(OnlineCommentBaseActivity.this, JsonParser.getValue(body), page);
                }
                return page;
            }
        });
        // Comments are read fresh: a rating just posted must show.
        CustomizeCenterApplication.getInstance().addRequest(listRequest, false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Asks for the next page only when scrolling stops with the last row visible, more pages
        // exist and no page is loading. For example, with the header and 20 comments getCount is
        // 21, so a last visible position of 20 triggers it.
        if (scrollState == SCROLL_STATE_IDLE && mHasMore && !loading
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            loadNextPage();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /*------------------------------ local record ------------------------------*/

    private void loadRecord() {
        // Each call queues a fresh query; the item's current version goes to the subclass's task.
        CustomizeCenterApplication.executorService.execute(createTask(recordHandler, getVersionCode()));
    }

    private void onRecordLoaded(Object record) {
        // A missing record counts as outdated, so rating stays blocked until a record at the
        // current version appears.
        localCurrent = !isOutdated(record);
    }

    /**
     * Reads the local record of an item on a worker thread and hands it (null when there is none)
     * to the handler as message MSG_RECORD.
     */
    protected abstract static class LoadTask implements Runnable {
        private final Handler handler;
        private final String identifier;

        public LoadTask(Handler handler, String identifier) {
            this.handler = handler;
            this.identifier = identifier;
        }

        /** The record of the item with this identifier (package name for themes), or null. */
        protected abstract Object queryRecord(String identifier);

        @Override
        public void run() {
            Object record = queryRecord(identifier);
            // The message goes to the handler's thread, so the record is handled there and not on
            // the worker; a null record is sent as it is.
            handler.obtainMessage(MSG_RECORD, record).sendToTarget();
        }
    }

    private static class RecordHandler extends Handler {
        private final WeakReference<OnlineCommentBaseActivity> activityRef;

        RecordHandler(OnlineCommentBaseActivity activity) {
            // Held weakly so that queued messages do not keep a finished activity alive.
            activityRef = new WeakReference<OnlineCommentBaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OnlineCommentBaseActivity activity = activityRef.get();
            if (activity != null && msg.what == MSG_RECORD) {
                activity.onRecordLoaded(msg.obj);
            }
        }
    }

    /*------------------------------ rating ------------------------------*/

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks on any other view are left to the base class.
        if (v != evaluateButton) {
            return;
        }
        // Checks run in order, free or bought, then current here, then sign-in, and only the first
        // one that fails is reported.
        if (!isFree()) {
            showToast(getString(AppResources.StringIds.comment_need_purchase));
        } else if (!localCurrent) {
            showToast(getString(AppResources.StringIds.comment_need_download));
        } else if (authHelper != null) {
            // The token arrives in authListener, which goes on with checkAvailable.
            authHelper.requestToken(false);
        }
    }

    private IAuthListener authListener = new IAuthListener() {
        @Override
        public void onAuthSuccess(String token) {
            userToken = token;
            checkAvailable();
        }

        @Override
        public void onAuthError(int errorCode) {
            // Only an account-service failure is shown; other error codes pass silently.
            if (errorCode == AccountAuthHelper.ERROR_ACCOUNT_SERVICE) {
                showToast(getString(AppResources.StringIds.get_token_fail));
            }
        }
    };

    /**
     * Asks the server whether this account may rate the item; the rating dialog opens when it may.
     */
    private void checkAvailable() {
        sendEvaluateRequest(PrefUtil.getString(this, getAvailableUrlKey()), buildAvailableParams(), new Runnable() {
            @Override
            public void run() {
                showEvaluateDialog();
            }
        });
    }

    private void showEvaluateDialog() {
        View view = getLayoutInflater().inflate(AppResources.LayoutIds.comment_evaluate_dialog, null);
        final MzRatingBar starBar = (MzRatingBar) view.findViewById(AppResources.ViewIds.comment_evaluate_rating);
        final EditText commentEdit = (EditText) view.findViewById(AppResources.ViewIds.comment_evaluate_edit);
        new AlertDialog.Builder(this)
                .setTitle(AppResources.StringIds.add_comment)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(AppResources.StringIds.comment_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Progress uses the 0-to-10 scale, so three shown stars post 6.
                        int stars = starBar.getProgress();
                        String text = commentEdit.getText().toString().trim();
                        // A rating with no star or only blank text is not sent. The dialog closes
                        // either way, so the user starts again from the button.
                        if (stars <= 0 || TextUtils.isEmpty(text)) {
                            showToast(getString(AppResources.StringIds.comment_incomplete));
                        } else {
                            addComment(stars, text);
                        }
                    }
                })
                .show();
    }

    private void addComment(final int stars, String text) {
        // Starts from the evaluate-available parameters and adds the star value and the trimmed
        // text.
        LinkedList<BasicNameValuePair> params = buildAvailableParams();
        params.add(new BasicNameValuePair("star", String.valueOf(stars)));
        params.add(new BasicNameValuePair("comment", text));
        // Type 0 posts to the theme path; any other type posts to the font path.
        String key = getCommentType() == 0 ? "THEME_COMMENT_ADD_URL_KEY" : "FONT_COMMENT_ADD_URL_KEY";
        sendEvaluateRequest(PrefUtil.getString(this, key), params, new Runnable() {
            @Override
            public void run() {
                onCommentAdded(stars);
            }
        });
    }

    private void onCommentAdded(int stars) {
        showToast(getString(AppResources.StringIds.comment_success));
        markResourceUsed();
        // The event path comes from the caller's intent and is null when the intent lacks it.
        createCallbackManager().setEventPath(getIntent().getStringExtra("event_path")).send();
        reportCampaignTask();
        Intent result = new Intent();
        result.putExtra("ONLINE_COMMENT_LAST_STARS", stars);
        // The result is set but the screen stays open; the caller receives the stars when the user
        // leaves.
        setResult(RESULT_OK, result);
        // Reloads from offset 0 so the new comment shows at once.
        loadData(false);
    }

    /**
     * Posts one evaluation request. A 200 whose value says {"status":true} runs onPassed; any
     * other answer shows the server's message. 300 sends the request again to the redirect;
     * 198301 or HTTP 401 (token refused) asks for a new token.
     */
    private void sendEvaluateRequest(final String path, final LinkedList<BasicNameValuePair> params, final Runnable onPassed) {
        // Only one evaluation request runs at a time: a newer one cancels the last, whether that
        // was a check or an add.
        CustomizeCenterApplication.getInstance().cancelRequest(evaluateRequest);
        BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                // HTTP 401 forces a fresh token, and its success runs checkAvailable again through
                // authListener.
                if (ErrorMessages.isUnauthorized(error)) {
                    if (authHelper != null) {
                        authHelper.requestToken(true);
                    }
                } else if (ErrorMessages.isNetworkError(error)) {
                    showNetworkError();
                } else {
                    showRequestError(path, 0, ErrorMessages.getErrorMessage(error, OnlineCommentBaseActivity.this));
                }
            }
        });
        final int[] code = new int[1];
        final String[] message = new String[1];
        final String[] redirect = new String[1];
        evaluateRequest = new CustomizeRequest<Boolean>(UrlBuilder.buildUrl(true, path), params, errorListener,
                new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean passed) {
                        // A redirect sends the same parameters and callback to the new path;
                        // unlike the list request, the new path is not saved.
                        if (code[0] == 300 && !TextUtils.isEmpty(redirect[0])) {
                            sendEvaluateRequest(redirect[0], params, onPassed);
                        } else if (code[0] == 198301) {
                            if (authHelper != null) {
                                authHelper.requestToken(true);
                            }
                        } else if (code[0] == 200 && passed) {
                            onPassed.run();
                        } else {
                            showToast(TextUtils.isEmpty(message[0])
                                    ? getString(AppResources.StringIds.comment_unavailable) : message[0]);
                        }
                    }
                }, new CustomizeRequest.OnParseListener<Boolean>() {
            @Override
            public Boolean parse(String body) {
                code[0] = JsonParser.getCode(body);
                message[0] = JsonParser.getMessage(body);
                redirect[0] = JsonParser.getRedirect(body);
                // The status flag of the value becomes the Boolean that the response listener
                // receives.
                return JsonParser.getStatus(JsonParser.getValue(body));
            }
        });
        CustomizeCenterApplication.getInstance().addRequest(evaluateRequest, false);
    }
}
