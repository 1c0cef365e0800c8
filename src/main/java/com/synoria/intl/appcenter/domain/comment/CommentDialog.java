/*
 * Shows a dialog where the user picks a star rating and writes a comment for one app, then passes
 * both to a CommentPresenter on submit. The draft rating and text are kept in CommentRatingPrefs
 * under a key made from the app id followed by the current user id. They are saved on every change
 * and restored when the dialog is shown again. The submit button stays enabled only while the text
 * is non-empty and the rating is above 0, and the hint above the field follows the selected star
 * count.
 */
package com.synoria.intl.appcenter.domain.comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.meizu.common.widget.MzRatingBar;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.domain.account.AccountInfoManager;
import com.synoria.intl.appcenter.domain.updates.EntranceDismissStore.CommentRatingPrefs;
import com.synoria.intl.appcenter.ui.detail.CommentPresenter;
import com.synoria.intl.appcenter.util.AppLog;
import com.synoria.intl.appcenter.util.reflect.ReflectionUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CommentDialog {
    private AlertDialog dialog;
    private MzRatingBar ratingBar;
    private EditText commentEdit;
    private TextView contentText;
    private Button positiveButton;
    private CommentPresenter presenter;
    private View dialogView;

    public CommentDialog(CommentPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * context must be an Activity, because its layout inflater is reached through a cast.
     */
    public void show(final Context context, final int appId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,5);
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();

        dialogView = inflater.inflate(R.layout.view_add_comment_layout,null);
        contentText = (TextView) dialogView.findViewById(R.id.comment_text);
        ratingBar = (MzRatingBar)dialogView.findViewById(R.id.RatingBar01);
        commentEdit = (EditText)dialogView.findViewById(R.id.CommentEdit);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    updateSubmitEnabled(true);
                } else {
                    updateSubmitEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves after every edit, including the setText that restores the draft below, so
                // the draft survives closing the dialog. The key joins the two ids without a
                // separator, e.g. app 12 and user id 34 give "1234".
                CommentRatingPrefs.saveComment(context, appId + "" + AccountInfoManager.getInstance().getUserId(), s.toString());
            }
        });

        // This runs before the listener and the stored rating are applied, so the hint starts at
        // the five-star text.
        updateHintForRating(5.0f);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                updateHintForRating(rating);
                if ((commentEdit.getText().length() > 0) && (rating > 0)) {
                    updateSubmitEnabled(true);
                } else {
                    updateSubmitEnabled(false);
                }
                CommentRatingPrefs.saveRating(context, appId + "" + AccountInfoManager.getInstance().getUserId(), rating);
            }
        });
        builder.setView(dialogView);
        builder.setPositiveButton(context.getResources().getString(R.string.submit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The float rating is truncated for the presenter, e.g. 3.5 stars are sent
                        // as 3.
                        presenter.submitComment(appId,
                                commentEdit.getText().toString(),
                                (int) ratingBar.getRating());
                        dialogInterface.cancel();
                    }
                });

        builder.setNegativeButton(context.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });

        float savedRating = CommentRatingPrefs.getRating(context, appId + "" + AccountInfoManager.getInstance().getUserId());
        // A stored 0 counts as no saved rating, so the dialog opens at 5 stars.
        if (savedRating!=0) {
            ratingBar.setRating(savedRating);
        } else {
            ratingBar.setRating(5.0f);
        }


        dialog = builder.show();
        // positiveButton exists only after show(), so updateSubmitEnabled does nothing before this
        // point and the initial state is set explicitly below.
        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        String comment = CommentRatingPrefs.getComment(context, appId + "" + AccountInfoManager.getInstance().getUserId());
        if (!TextUtils.isEmpty(comment)) {
            commentEdit.setText(comment);
            updateSubmitEnabled(true);
        } else {
            updateSubmitEnabled(false);
        }
        try {
            // Calls setButtonTextColor(int, int) by reflection when ReflectionUtil finds it on the
            // dialog's runtime class, passing a color resource id. If lookup or invocation fails,
            // the error is logged and the dialog stays as shown.
            Class<? extends AlertDialog> clazz = dialog.getClass();
            Method method = ReflectionUtil.getInstance().findMethod(clazz, "setButtonTextColor", int.class, int.class);
            method.invoke(dialog, DialogInterface.BUTTON_POSITIVE, R.color.theme_color);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            AppLog.logException(e);
        }
    }

    /**
     * The button also needs a rating above 0, read from the bar itself, so callers only report
     * whether the text is non-empty.
     */
    private void updateSubmitEnabled(boolean isCommentEditNotEmpty) {
        if (positiveButton != null) {
            positiveButton.setEnabled(isCommentEditNotEmpty && ratingBar.getRating() > 0);
        }
    }

    private void updateHintForRating(float rating) {

        // The cast truncates, e.g. 4.5 shows the four-star hint, while 0 and anything outside 1 to
        // 5 fall to the five-star hint. Every case shows the comment field.
        switch ((int)rating){
            case 1:
                contentText.setText(R.string.add_comment_onestar_content);
                commentEdit.setVisibility(View.VISIBLE);
                break;
            case 2:
                contentText.setText(R.string.add_comment_twostar_content);
                commentEdit.setVisibility(View.VISIBLE);
                break;
            case 3:
                contentText.setText(R.string.add_comment_threestar_content);
                commentEdit.setVisibility(View.VISIBLE);
                break;
            case 4:
                contentText.setText(R.string.add_comment_fourstar_content);
                commentEdit.setVisibility(View.VISIBLE);
                break;
            case 5:
                contentText.setText(R.string.add_comment_fivestar_content);
                commentEdit.setVisibility(View.VISIBLE);
                break;
            default:
                contentText.setText(R.string.add_comment_fivestar_content);
                commentEdit.setVisibility(View.VISIBLE);
                break;

        }
    }
}
