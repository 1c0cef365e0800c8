/*
 * Collects a feedback text, an optional email and gallery screenshots, and submits them through
 * FeedBackPresenterImpl, which answers through the View methods below. onCreate wires the grid and
 * the button, then asks the presenter for the stored draft, which arrives through showFeedBack and
 * showImages. submit() rejects empty text and a malformed email before handing the rest to the
 * presenter, whose result comes back as showSubmitSuccess or showSubmitFailed. The image list
 * mixes attached files (type 0) with the add entry (type 1), and both the adapter and
 * attachedFiles read that one list.
 */
package com.synoria.intl.appcenter.ui.feedback;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.FeedBackBean;
import com.synoria.intl.appcenter.data.bean.FeedbackImageBean;
import com.synoria.intl.appcenter.domain.feedback.FeedBackPresenter;
import com.synoria.intl.appcenter.domain.feedback.FeedBackPresenterImpl;
import com.synoria.intl.appcenter.domain.feedback.FeedbackStorage;
import com.synoria.intl.appcenter.ui.base.BaseActivity;
import com.synoria.intl.appcenter.usagestats.DataReportService;
import com.synoria.intl.domain.executor.impl.ExecutorProvider;
import com.synoria.intl.domain.executor.impl.ExecutorProvider2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The feedback screen (hotapps://…/feedback), the view of {@link FeedBackPresenterImpl}: the
 * text, an email to answer to and up to {@link #MAX_IMAGES} screenshots picked in the gallery
 * (a tap on one drops it); the draft is kept whenever the screen is left unsent. Empty text is not sent.
 */
public class FeedbackActivity extends BaseActivity implements FeedBackPresenter.View {
    /**
     * Also limits how many pictures the gallery may still add and decides when the adapter hides
     * the add entry.
     */
    static final int MAX_IMAGES = 4;
    private static final int REQUEST_GALLERY = 1;

    private FeedBackPresenterImpl presenter;
    private EditText text;
    private EditText email;
    private Button submit;
    /**
     * Starts empty and is replaced by the stored draft in showFeedBack; its category is what
     * submit() reports and sends.
     */
    private FeedBackBean draft = new FeedBackBean();
    /**
     * Set only in showSubmitSuccess, before finish(), so the pause that follows does not save the
     * draft again right after clearFeedback.
     */
    private boolean sent;
    /**
     * Replaced as a whole by showImages; the presenter's add and remove calls receive this list.
     */
    private List<FeedbackImageBean> images = new ArrayList<>();
    private final ImageAdapter imageAdapter = new ImageAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        getSupportActionBar().setTitle(R.string.feedback_title);
        text = (EditText) findViewById(R.id.feedback_text);
        email = (EditText) findViewById(R.id.feedback_email);
        submit = (Button) findViewById(R.id.feedback_submit);
        GridView grid = (GridView) findViewById(R.id.feedback_images);
        grid.setAdapter(imageAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions match list positions, because the adapter serves the images in
                // list order.
                if (images.get(position).type == 1) {
                    // Asks only for the free slots: with 3 files attached, 4 - 3 = 1 more may be
                    // picked.
                    FeedbackStorage.openGallery(FeedbackActivity.this, MAX_IMAGES - attachedFiles().size());
                } else {
                    // Removal is left to the presenter, which is handed the list and the position.
                    presenter.removeImage(FeedbackActivity.this, position, images);
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        presenter = new FeedBackPresenterImpl(ExecutorProvider2.getInstance(), ExecutorProvider.getInstance(), this);
        presenter.loadData(this);
    }

    private void submit() {
        // Both fields are trimmed, so a text of only spaces counts as empty.
        String description = text.getText().toString().trim();
        String address = email.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The email is optional. Only a non-empty address is checked, and a bad one stops the
        // submit and marks the field.
        if (!TextUtils.isEmpty(address) && !presenter.isValidEmail(address)) {
            showEmailError();
            return;
        }
        List<File> files = attachedFiles();
        // The click is reported with the draft's category and the number of attached files before
        // the request is sent.
        DataReportService.reportUsageStats("", "event_feedback_submit_click", String.valueOf(draft.category),
                String.valueOf(files.size()));
        presenter.submitFeedback(this, String.valueOf(draft.category), description, address, files);
    }

    private List<File> attachedFiles() {
        List<File> files = new ArrayList<>();
        for (FeedbackImageBean image : images) {
            if (image.type == 0) {
                files.add(image.file);
            }
        }
        return files;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, adds nothing.
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
            presenter.addImages(this, data, images);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!sent) {
            // The current fields are copied into the draft before saving, so edits made since
            // showFeedBack are kept.
            draft.des = text.getText().toString();
            draft.email = email.getText().toString();
            presenter.saveFeedBack(this, draft);
        }
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        submit.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        submit.setEnabled(true);
    }

    @Override
    public void showEmptyView(String tip, Drawable image, View.OnClickListener retryAction) {
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
    }

    /** The answer is in; the button stays off until it is told as sent or failed. */
    @Override
    public void showSubmitting() {
    }

    @Override
    public void showSubmitFailed() {
        // Re-enables the button so the user can send again.
        hideLoading();
        DataReportService.reportUsageStats("", "event_feedback_submit_fail", "server");
        Toast.makeText(this, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSubmitSuccess() {
        Toast.makeText(this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
        sent = true;
        presenter.clearFeedback(this);
        finish();
    }

    @Override
    public void showEmailError() {
        // Re-enables the button as well, since a rejected address ends this submit attempt.
        hideLoading();
        email.setError(getString(R.string.feedback_email_error));
    }

    @Override
    public void showFileTooLarge() {
        Toast.makeText(this, R.string.feedback_file_too_large, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFeedBack(FeedBackBean feedBackBean) {
        // The loaded bean replaces the draft, so later saves and submits use its category.
        draft = feedBackBean;
        text.setText(draft.des);
        email.setText(draft.email);
    }

    @Override
    public void showImages(List<FeedbackImageBean> imageBeans) {
        // Keeps the presenter's list itself rather than a copy; later clicks, counts and
        // attachedFiles all read it.
        images = imageBeans;
        imageAdapter.notifyDataSetChanged();
    }

    /** The screenshots, and the "add" entry (type 1, last) while more may be added. */
    private final class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // At the limit the last entry, the add entry, is left out. 4 files plus the add entry
            // make 5 entries and a count of 4, while 2 files plus it make a count of 3.
            return attachedFiles().size() < MAX_IMAGES ? images.size() : images.size() - 1;
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FeedbackImageBean image = images.get(position);
            // The add entry becomes a text view; a file becomes a thumbnail whose content
            // description is its name.
            if (image.type == 1) {
                TextView add = new TextView(FeedbackActivity.this);
                add.setText(R.string.feedback_add_image);
                return add;
            }
            ImageView view = new ImageView(FeedbackActivity.this);
            view.setImageBitmap(image.thumbnail);
            view.setContentDescription(image.name);
            return view;
        }
    }
}
