/*
 * Shows a web page in one WebView and hands nearly all work to a WebHandler. onCreate builds the
 * handler, and each lifecycle callback forwards to it after calling super. The refresh, copy-URL
 * and open-in-browser menu items call the matching handler method. In return, the activity builds
 * alert dialogs for the handler and puts reported page titles in the action bar.
 */
package com.meizu.adplatform.api.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;

import com.meizu.advertise.ResourceIds;
import com.meizu.advertise.api.DownloadDialogFactory;
import com.meizu.advertise.api.WebHandler;
import com.meizu.advertise.api.WebTitleChangedListener;

import flyme.support.v7.app.AlertDialog;

public class WebSurfingActivity extends AppCompatActivity implements DownloadDialogFactory, WebTitleChangedListener {

    /**
     * Created in onCreate. Every other callback dereferences it, so none of them may run before
     * onCreate.
     */
    private WebHandler webHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.mz_ad_webview_activity_layout);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Starts blank; onTitleChanged replaces it whenever the handler reports a page title.
            actionBar.setTitle("");
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        WebView webView = (WebView) findViewById(ResourceIds.ViewIds.webView);

        // This activity is passed in three argument positions. It implements both
        // DownloadDialogFactory and WebTitleChangedListener, so it can fill those roles as well as
        // supplying the context.
        webHandler = new WebHandler(this, webView, this, this);
        // Receives the saved bundle, which holds whatever webHandler.onSaveInstanceState wrote. On
        // a first launch it is null.
        webHandler.onCreate(savedInstanceState);
    }

    @Override
    public Dialog createDialog(String title, String positive, String negative, DialogInterface.OnClickListener listener) {
        // Both buttons share one listener, which tells them apart by its which argument,
        // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        return new AlertDialog.Builder(this).
                setIconAttribute(android.R.attr.alertDialogIcon).
                setTitle(title).
                setPositiveButton(positive, listener).
                setNegativeButton(negative, listener).
                create();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(ResourceIds.MenuIds.mz_ad_web_menus, menu);
        return true;
    }

    @Override
    public void onTitleChanged(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Calls the superclass directly, bypassing this class's onBackPressed override, so the
            // up arrow does not go through webHandler.onBackPressed.
            super.onBackPressed();
        } else if (id == ResourceIds.ViewIds.menuRefresh) {
            webHandler.onRefresh();
        } else if (id == ResourceIds.ViewIds.menuCopyUrl) {
            webHandler.onCopyUrl();
        } else if (id == ResourceIds.ViewIds.menuOpenWithBrowser) {
            webHandler.onOpenWithBrowser();
        }
        // Reached for handled items too, so the result is whatever AppCompatActivity returns, not
        // a fixed true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back presses go only to webHandler; super.onBackPressed is not called here.
        webHandler.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webHandler.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webHandler.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        webHandler.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        webHandler.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webHandler.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        webHandler.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webHandler.onDestroy();
    }
}
