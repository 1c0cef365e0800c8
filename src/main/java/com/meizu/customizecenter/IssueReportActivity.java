/*
 * Lets a user report a problem with an online theme. The user picks an issue category from a radio
 * group, types a comment (required only for OTHER) and submits from the action-bar menu. The
 * checked radio button is tagged with an IssueType, which onQuestionSelected maps through
 * typeCodes to the numeric code that ThemeReportManager sends along with a token and either the
 * comment or the category's display name. Report results drive what happens next: status 1 closes
 * the page after three seconds, auth-related statuses ask AccountAuthHelper for a token, and
 * authListener resends once one arrives. Submit enablement is recomputed whenever the category or
 * the comment text changes.
 */
package com.meizu.customizecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meizu.customizecenter.common.helper.AccountAuthHelper;
import com.meizu.customizecenter.common.theme.ThemeReportManager;
import com.meizu.customizecenter.interfaces.IAuthListener;

import flyme.support.v7.app.ActionBar;

import java.util.EnumMap;
import java.util.Timer;
import java.util.TimerTask;

public class IssueReportActivity extends BaseFragmentActivity {

    private String logTag = IssueReportActivity.class.getSimpleName();
    private RadioGroup questionGroup;
    private LinearLayout editLayout;
    private EditText commentEdit;
    private MenuItem submitMenuItem;
    /**
     * Server code for the chosen category, from typeCodes; it is -1 until a radio button is
     * checked.
     */
    private int selectedType = -1;
    private int selectedTextColor = 0;
    private int normalTextColor = 0;
    /**
     * Display name of the chosen category, sent instead of an empty comment. The OTHER case in
     * onQuestionSelected leaves it as it was.
     */
    private String selectedTypeName;
    /**
     * Read from the ONLINE_THEME_APPID extra, -1 when absent, and passed to ThemeReportManager.
     */
    private long onlineThemeAppId;
    private ScrollView scrollView;
    /**
     * Runs FinishTask; onDestroy cancels it and sets it to null.
     */
    private Timer timer = new Timer();
    /**
     * Token used for menu submits. It starts from the static AccountAuthHelper.token, or an empty
     * string when that is null.
     */
    private String accountToken;
    /**
     * Pending delayed finish; each scheduleFinish call replaces it.
     */
    private FinishTask timeoutTask;
    private ThemeReportManager reportManager;
    private enum IssueType {
        EXIST_BUG,
        SEX_AND_VIOLENCE,
        HARMFUL_FOR_PHONE,
        RATE_ERROR,
        OTHER,
        DOWNLOAD_ISSUE,
        SETUP_ERROR,
        VERSION_ISSUE,
        RES_ISSUE;

        /**
         * Only OTHER needs a non-blank comment before submit is allowed.
         */
        public boolean requiresComment() {
            return this == OTHER;
        }
    }

    private ThemeReportManager.ReportResultListener reportResultListener = new ThemeReportManager.ReportResultListener() {
        @Override
        public void onReportResult(int eStatus, String eMessage) {
            // Status 0 re-enables submit and shows the server message so the user can retry.
            // Status 1 closes the page after 3000 ms. Status 401 or 198301 requests a token with
            // true, and the outcome arrives in authListener. Any other status is ignored, leaving
            // submit disabled.
            switch (eStatus) {
                case 0:
                    if (submitMenuItem != null) {
                        submitMenuItem.setEnabled(true);
                    }
                    showMessage(eMessage);
                    break;
                case 1:
                    scheduleFinish(3 * 1000);
                    break;
                case 401:
                case 198301:
                    accountAuthHelper.requestToken(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Server codes 1 through 9 in declaration order; for example, RATE_ERROR maps to 4. The map is
     * filled by an instance initializer on an anonymous EnumMap subclass.
     */
    private EnumMap<IssueType, Integer> typeCodes = new EnumMap<IssueType, Integer>(IssueType.class) {
        {
            put(IssueType.EXIST_BUG, 1);
            put(IssueType.SEX_AND_VIOLENCE, 2);
            put(IssueType.HARMFUL_FOR_PHONE, 3);
            put(IssueType.RATE_ERROR, 4);
            put(IssueType.OTHER, 5);
            put(IssueType.DOWNLOAD_ISSUE, 6);
            put(IssueType.SETUP_ERROR, 7);
            put(IssueType.VERSION_ISSUE, 8);
            put(IssueType.RES_ISSUE, 9);
        }
    };

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Every radio child is reset to the normal color before the checked one is recolored.
            // The tag set below carries the button's IssueType into onQuestionSelected.
            RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof RadioButton) {
                    ((RadioButton) group.getChildAt(i)).setTextColor(normalTextColor);
                }
            }
            radioButton.setTextColor(selectedTextColor);
            if (checkedId == AppResources.ViewIds.exist_bug) {
                radioButton.setTag(IssueType.EXIST_BUG);
            } else if (checkedId == AppResources.ViewIds.sex_and_violence) {
                radioButton.setTag(IssueType.SEX_AND_VIOLENCE);
            } else if (checkedId == AppResources.ViewIds.harmful_for_phone) {
                radioButton.setTag(IssueType.HARMFUL_FOR_PHONE);
            } else if (checkedId == AppResources.ViewIds.rate_error) {
                radioButton.setTag(IssueType.RATE_ERROR);
            } else if (checkedId == AppResources.ViewIds.download_error) {
                radioButton.setTag(IssueType.DOWNLOAD_ISSUE);
            } else if (checkedId == AppResources.ViewIds.setup_error) {
                radioButton.setTag(IssueType.SETUP_ERROR);
            } else if (checkedId == AppResources.ViewIds.res_error) {
                radioButton.setTag(IssueType.RES_ISSUE);
            }else if (checkedId == AppResources.ViewIds.version_error) {
                radioButton.setTag(IssueType.VERSION_ISSUE);
            } else if (checkedId == AppResources.ViewIds.other_error) {
                radioButton.setTag(IssueType.OTHER);
            }
            onQuestionSelected(radioButton);
        }
    };
    private AccountAuthHelper accountAuthHelper;
    private IAuthListener authListener = new IAuthListener() {

        @Override
        public void onAuthSuccess(String token) {
            // Resends the report with the token just received, using the comment when it is
            // non-empty and the category name otherwise. The new token does not replace
            // accountToken.
            reportManager.reportIssue(token, selectedType, TextUtils.isEmpty(commentEdit.getText().toString()) ? selectedTypeName : commentEdit.getText().toString());
        }

        @Override
        public void onAuthError(int errorCode) {
            // Submit is re-enabled so the user can retry.
            // Error 4 is silently ignored; 1 shows a remote-exception message; any other code goes
            // to the generic token error handling.
            setSubmitEnabled(true);
            if (errorCode != 4) {
                if (errorCode == 1) {
                    showMessage(getString(AppResources.StringIds.error_code_remote_exception));
                } else {
                    onServiceError("ERROR_GET_TOKEN_ERROR", errorCode, getString(AppResources.StringIds.get_token_fail));
                }
            }
        }
    };

    public IssueReportActivity() {
        super();
        pageName = "IssueReportActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
        titleBarEnabled = true;
        onlineThemeAppId = getIntent().getLongExtra("ONLINE_THEME_APPID", -1L);
        accountToken = AccountAuthHelper.token;
        if(accountToken == null){
            accountToken = "";
        }
        selectedTextColor = getResources().getColor(AppResources.Colors.button_text);
        normalTextColor = getResources().getColor(AppResources.Colors.normal_black_text_color);
        initViews();
        // Request code 300 ties this helper to the matching case in onActivityResult.
        accountAuthHelper = new AccountAuthHelper(this, 300, authListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateActionBar();
    }

    @Override
    protected void onPause() {
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before pausing when an input method is active.
        if (inputMgr.isActive()) {
            inputMgr.hideSoftInputFromWindow(commentEdit.getApplicationWindowToken(), 0);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the in-flight report, releases the auth helper and stops the timer, so no result
        // callback or delayed finish runs after destruction.
        reportManager.cancelRequest();
        if (accountAuthHelper != null) {
            accountAuthHelper.release();
            accountAuthHelper = null;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void scheduleFinish(int delay) {
        // Any earlier pending finish is cancelled so only the latest delay counts. The task runs
        // on the Timer's background thread.
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        timeoutTask = new FinishTask();
        timer.schedule(timeoutTask, delay);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        accountToken = getIntent().getStringExtra("account_token");
    }

    private void initViews() {
        ((TextView) findViewById(AppResources.ViewIds.app_name)).setText(getIntent().getStringExtra("ONLINE_THEME_NAME"));
        ((TextView) findViewById(AppResources.ViewIds.developer_name)).setText(getIntent().getStringExtra("ONLINE_THEME_PUBLISER"));
        scrollView = (ScrollView) findViewById(AppResources.ViewIds.main_scroll);
        questionGroup = (RadioGroup) findViewById(AppResources.ViewIds.question_layout);
        questionGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        editLayout = (LinearLayout) findViewById(AppResources.ViewIds.editLayout);
        // The comment area stays hidden until a category is picked.
        editLayout.setVisibility(View.INVISIBLE);
        commentEdit = (EditText) findViewById(AppResources.ViewIds.comment_edit);
        commentEdit.setVisibility(View.INVISIBLE);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only once a category is checked. For OTHER, submit is enabled only if the
                // text has a non-whitespace character, so "   " keeps it off. For every other
                // category submit stays enabled whatever the text.
                if (findViewById(questionGroup.getCheckedRadioButtonId()) != null) {
                    IssueType selectedType = (IssueType) findViewById(questionGroup.getCheckedRadioButtonId()).getTag();
                    if ((s.length() > 0) && selectedType.requiresComment() && String.valueOf(s).trim().length() > 0) {
                        setSubmitEnabled(true);
                    } else {
                        setSubmitEnabled(!selectedType.requiresComment());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                // Forces the soft keyboard open on focus and hides it when focus leaves.
                if (hasFocus) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMgr.hideSoftInputFromWindow(commentEdit.getApplicationWindowToken(), 0);
                }
            }
        });
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // After each layout pass, while the keyboard is active and the comment box has
                // focus, scrolls to the bottom so the box stays visible above the keyboard.
                if (inputManager.isActive() && commentEdit.hasFocus()) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        });
        // Created after onCreate has read onlineThemeAppId, which it needs.
        reportManager = new ThemeReportManager(this, onlineThemeAppId, reportResultListener);
    }

    private View createContentView() {
        return LayoutInflater.from(this).inflate(AppResources.Layouts.issue_report, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(AppResources.Menus.submit_issue, menu);
        submitMenuItem = menu.findItem(AppResources.ViewIds.action_save);
        // Submit starts disabled; picking a category enables it.
        setSubmitEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == AppResources.ViewIds.action_save) {
            // Sends with accountToken as currently held, using the comment when it is non-empty
            // and the category name otherwise.
            reportManager.reportIssue(accountToken, selectedType, TextUtils.isEmpty(commentEdit.getText().toString()) ? selectedTypeName : commentEdit.getText().toString());
            // Disabled after sending; a status 0 result or a token error re-enables it.
            submitMenuItem.setEnabled(false);
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(AppResources.StringIds.report_title);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    /**
     * The null check covers calls made before onCreateOptionsMenu has created the item.
     */
    void setSubmitEnabled(boolean enabled) {
        if (submitMenuItem != null) {
            if (!enabled) {
                submitMenuItem.setEnabled(false);
            } else {
                submitMenuItem.setEnabled(true);
            }
        }
    }

    public void onQuestionSelected(RadioButton radioButton) {
        IssueType issueType = (IssueType) radioButton.getTag();
        // Converts the tag to its server code; for example, DOWNLOAD_ISSUE becomes 6.
        selectedType = typeCodes.get(issueType);
        // A button with no id hides the comment area and allows submit. Otherwise the area is
        // shown, and submit is enabled when text exists or the category does not require a
        // comment.
        if (radioButton.getId() == -1) {
            editLayout.setVisibility(View.INVISIBLE);
            commentEdit.setVisibility(View.INVISIBLE);
            setSubmitEnabled(true);
        } else {
            editLayout.setVisibility(View.VISIBLE);
            commentEdit.setVisibility(View.VISIBLE);
            if (commentEdit.getText().length() > 0) {
                setSubmitEnabled(true);
            } else {
                setSubmitEnabled(!issueType.requiresComment());
            }
            commentEdit.setHint(!issueType.requiresComment() ? getString(AppResources.StringIds.input_other_error) : getString(AppResources.StringIds.input_issue));

        }
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the comment box in view if it already has focus with the keyboard up.
        if (inputMgr.isActive() && commentEdit.hasFocus()) {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
        switch (issueType) {
            case EXIST_BUG:
                selectedTypeName = getString(AppResources.StringIds.exist_bug);
                break;
            case SEX_AND_VIOLENCE:
                selectedTypeName = getString(AppResources.StringIds.sex_and_violence);
                break;
            case HARMFUL_FOR_PHONE:
                selectedTypeName = getString(AppResources.StringIds.harmful_for_phone);
                break;
            case RATE_ERROR:
                selectedTypeName = getString(AppResources.StringIds.rating_error);
                break;
            case DOWNLOAD_ISSUE:
                selectedTypeName = getString(AppResources.StringIds.download_error);
                break;
            case SETUP_ERROR:
                selectedTypeName = getString(AppResources.StringIds.setup_error);
                break;
            case VERSION_ISSUE:
                selectedTypeName = getString(AppResources.StringIds.version_error);
                break;
            case RES_ISSUE:
                selectedTypeName = getString(AppResources.StringIds.res_error);
                break;
            // OTHER moves focus to the comment box instead of setting a name. Clearing focus first
            // when no input method is active lets requestFocus fire a fresh focus change, which
            // runs the focus listener that opens the keyboard.
            case OTHER:
                if (!inputMgr.isActive()) {
                    commentEdit.clearFocus();
                }
                commentEdit.requestFocus();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 300, the auth helper's, is forwarded; other results are ignored.
        switch (requestCode) {
            case 300:
                if (accountAuthHelper != null) {
                    accountAuthHelper.onActivityResult(requestCode, resultCode, data);
                } else {
                    Log.e(logTag, "mAccountAuthHelper NullPointException");
                }
                break;
        }
    }

    /**
     * Non-static inner task, so run() can call this activity's finish(); it runs on the Timer's
     * thread.
     */
    class FinishTask extends TimerTask {

        @Override
        public void run() {
            finish();
        }
    }
}
