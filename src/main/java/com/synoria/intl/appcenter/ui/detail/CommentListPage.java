package com.synoria.intl.appcenter.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.AppCommentBean;
import com.synoria.intl.appcenter.data.net.PageParams;
import com.synoria.intl.appcenter.domain.account.AccountInfoManager;
import com.synoria.intl.appcenter.domain.events.CommentEvent;
import com.synoria.intl.appcenter.ui.base.AppListAdapter;
import com.synoria.intl.appcenter.ui.base.BaseActivity;
import com.synoria.intl.appcenter.ui.detail.item.AppCommentItemData;
import com.synoria.intl.domain.executor.impl.ExecutorProvider;
import com.synoria.intl.domain.executor.impl.ExecutorProvider2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

/**
 * An app's comments, page by page as the list is scrolled, and its review button: signed in, the
 * review dialog opens (a review already written can be written again); signed out, the account is
 * asked to sign the user in first. A posted review is announced as a CommentEvent and shown at the
 * top.
 */
public class CommentListPage extends BaseActivity implements CommentPresenter.View {
    private CommentPresenterImpl presenter;
    private AppListAdapter adapter;
    private ViewGroup root;
    private Button writeButton;
    private View stateView;
    private AppBean app;
    private final PageParams params = new PageParams(0);
    /** The comments shown, the user's new one first. */
    private final List<BlockItem> shown = new ArrayList<>();
    private boolean loading;
    private boolean last;
    /** Whether the account was asked to sign in interactively after a silent sign-in failed. */
    private boolean signInAsked;

    public static void start(Context context, AppBean app) {
        context.startActivity(new Intent(context, CommentListPage.class).putExtra("app", app));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        app = (AppBean) getIntent().getSerializableExtra("app");
        setTitle(app.appName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        root = (ViewGroup) findViewById(R.id.comment_root);
        writeButton = (Button) findViewById(R.id.comment_write);
        MzRecyclerView list = (MzRecyclerView) findViewById(R.id.recyclerview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        presenter = new CommentPresenterImpl(this, ExecutorProvider2.getInstance(), ExecutorProvider.getInstance(), this);
        adapter = new AppListAdapter(this, null, null, list);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(android.support.v7.widget.RecyclerView view, int dx, int dy) {
                if (!loading && !last && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loading = true;
                    params.page++;
                    adapter.showFooter();
                    presenter.loadComments(app.packageName, params, true);
                }
            }
        });
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountInfoManager.getInstance().isLoggedIn()) {
                    presenter.performCommentAction(app.id);
                } else {
                    signInAsked = false;
                    presenter.login();
                }
            }
        });
        EventBus.getDefault().register(this);
        loading = true;
        presenter.loadComments(app.packageName, params, false);
        presenter.loadMyComment(app.packageName);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void showComments(List<BlockItem> items, boolean refresh, boolean isLast, int count, boolean mine) {
        loading = false;
        last = isLast;
        if (!refresh) {
            shown.clear();
        }
        shown.addAll(items);
        adapter.setData(shown);
        showMyComment(mine);
    }

    @Override
    public void showMyComment(boolean mine) {
        writeButton.setText(mine ? R.string.comment_edit_review : R.string.comment_write_review);
    }

    @Override
    public void onLoginResult(boolean success) {
        if (success) {
            presenter.performCommentAction(app.id);
        } else if (!signInAsked) {
            signInAsked = true;
            presenter.loginWithActivity();
        } else {
            Toast.makeText(this, R.string.comment_sign_in, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showSubmitting() {
        writeButton.setEnabled(false);
    }

    @Override
    public void hideSubmitting() {
        writeButton.setEnabled(true);
    }

    @Override
    public void onCommentSubmitted(AppCommentBean comment) {
        EventBus.getDefault().post(new CommentEvent(comment));
    }

    /** A review the user posted: shown first. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCommentSuccessEvent(CommentEvent event) {
        removeStateView();
        AppCommentItemData item = new AppCommentItemData();
        item.comment = event.comment;
        shown.add(0, item);
        adapter.setData(shown);
        showMyComment(true);
    }

    @Override
    public void showSubmitFailed() {
        Toast.makeText(this, R.string.comment_submit_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNetworkError() {
        Toast.makeText(this, R.string.tip_no_network, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        showState(getLayoutInflater().inflate(R.layout.view_loading, root, false));
    }

    @Override
    public void hideLoading() {
        removeStateView();
    }

    /** The list's empty or error state: its text, image and the tap's action. */
    @Override
    public void showEmptyView(String tip, android.graphics.drawable.Drawable image, View.OnClickListener retryAction) {
        loading = false;
        View empty = getLayoutInflater().inflate(R.layout.view_empty_contentv2, root, false);
        com.meizu.common.widget.EmptyView emptyView = (com.meizu.common.widget.EmptyView) empty.findViewById(R.id.empty_view);
        emptyView.setTitle(tip);
        emptyView.setImageDrawable(image);
        emptyView.setOnClickListener(retryAction);
        showState(empty);
    }

    private void showState(View view) {
        removeStateView();
        stateView = view;
        root.addView(view);
    }

    private void removeStateView() {
        if (stateView != null) {
            root.removeView(stateView);
            stateView = null;
        }
    }
}
