/*
 * Activity base that holds its own TaskComponent for submitting background runnables.
 */
package com.synoria.intl.appcenter.core.thread.component;

import flyme.support.v7.app.AppCompatActivity;

public class AsyncExecuteActivity extends AppCompatActivity implements IExecComponent {

    private TaskComponent component = new TaskComponent();

}
