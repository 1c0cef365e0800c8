// Stand-in for the in-house theme-plugin library's ThemeBaseActivity (com.synoria.intl.themplugin.base): the screens' host base activity, over the maker's AppCompatActivity.
package com.synoria.intl.themplugin.base;

import flyme.support.v7.app.AppCompatActivity;

/**
 * Base activity of the theme screens; the action bar and fragment manager are AppCompatActivity's.
 */
public class ThemeBaseActivity extends AppCompatActivity {
}
