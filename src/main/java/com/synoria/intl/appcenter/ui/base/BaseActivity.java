package com.synoria.intl.appcenter.ui.base;

import flyme.support.v7.app.AppCompatActivity;

/**
 * Base of the store's screens, with the maker's action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
