/*
 * Drives the feedback screen: it restores and edits a draft of attached images and text kept by
 * FeedbackStorage, and submits it through the shared ApiClient. The lists built here end with a
 * type 1 entry that has no file, and addImages inserts new images before the last entry. Loading,
 * removing and uploading run on the executor through AsyncInteractor, with view updates posted
 * back via runOnMainThread. Submission has two stages: the text request returns a feedBackId, and
 * only then is each image uploaded with that id.
 */
package com.synoria.intl.appcenter.domain.feedback;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.meizu.cloud.download.utils.DebugUtils;
import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.data.bean.FeedBackBean;
import com.synoria.intl.appcenter.data.bean.FeedbackImageBean;
import com.synoria.intl.appcenter.data.net.ApiClient;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.data.net.request.FeedbackImgRequest;
import com.synoria.intl.appcenter.data.net.request.FeedbackRequest;
import com.synoria.intl.appcenter.util.FileUtils;
import com.synoria.intl.appcenter.util.LogManager;
import com.synoria.intl.appcenter.util.NetworkUtils;
import com.synoria.intl.domain.presenter.AbstractPresenter;
import com.synoria.intl.domain.executor.Executor;
import com.synoria.intl.domain.executor.MainThread;
import com.synoria.intl.domain.interactors.base.AsyncInteractor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FeedBackPresenterImpl extends AbstractPresenter implements FeedBackPresenter {
    private View view;
    private final ApiClient apiClient;

    private Context appContext;

    public FeedBackPresenterImpl(Executor executor, MainThread mainThread, View view) {
        super(executor, mainThread);
        this.view = view;
        // appContext is used only for the network availability checks before submitting.
        apiClient = AppCenterApplication.getApiClient();
        appContext = AppCenterApplication.getAppContext();
    }

    public void loadData(final Context context) {
        execute(new AsyncInteractor(executor, mainThread) {
            @Override
            public void run() {
                // Runs on the executor thread; pruning iterates the stored list while removing
                // from a clone, so removals don't shift the loop's indices.
                ArrayList<FeedbackImageBean> stored = (ArrayList<FeedbackImageBean>) FeedbackStorage.loadImages(context);
                List<FeedbackImageBean> kept = (ArrayList<FeedbackImageBean>) stored.clone();
                //check whether the file still exists; the image may have been deleted by the user
                for (int index = 0; index < stored.size(); index++) {
                    FeedbackImageBean image = stored.get(index);
                    // Entries without a file, such as the type 1 entry, are kept; for example two
                    // stored images plus the type 1 entry, with one image since deleted, leaves
                    // one image plus the type 1 entry.
                    if (image.file != null && !image.file.exists()) {
                        kept.remove(image);
                    }
                }
                // If nothing survives, the list is reseeded with a single type 1 entry so
                // insertion at size() - 1 has an entry to go before.
                if (kept == null || kept.isEmpty()) {
                    kept = new ArrayList<>();
                    FeedbackImageBean bean = new FeedbackImageBean();
                    bean.type = 1;
                    kept.add(bean);
                }
                // Writing the pruned list back stops deleted images from reappearing on the next
                // load.
                FeedbackStorage.saveImages(context, kept);
                final List<FeedbackImageBean> finalList = kept;
                runOnMainThread(new Runnable()

                {
                    @Override
                    public void run() {
                        view.showImages(finalList);
                    }
                });
            }
        }

        );

        // Runs on the calling thread right after the image load is scheduled, so the saved text
        // can appear before the images.
        FeedBackBean bean = FeedbackStorage.loadFeedBack(context);
        view.showFeedBack(bean);
    }

    /**
     * position must be a valid index; the caller's list is mutated in place, shown, then
     * persisted.
     */
    public void removeImage(final Context context, final int position, final List<FeedbackImageBean> imageList) {
        execute(new AsyncInteractor(executor, mainThread) {
            @Override
            public void run() {
                imageList.remove(position);

                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showImages(imageList);
                    }
                });
                FeedbackStorage.saveImages(context, imageList);
            }
        });
    }

    public void addImages(Context context, Intent data, List<FeedbackImageBean> imageList) {
        // A multi-select pick delivers its URIs in the fileList extra; otherwise a single URI
        // comes from getData(), and with neither the method returns without changes.
        ArrayList<Uri> uriArrayList = data.getParcelableArrayListExtra("fileList");
        boolean isBig = false;
        if (uriArrayList != null) {
            for (Uri uri : uriArrayList) {
                FeedbackImageBean bean = getImageFromUri(context, uri);
                // Files over the limit are skipped but remembered so one warning follows the list
                // update; URIs that don't resolve to an image give null and are skipped silently.
                if (bean != null && isFileTooLarge(bean.fileSize)) {
                    isBig = true;
                }
                if (bean != null && !isFileTooLarge(bean.fileSize)) {
                    // Inserting at size() - 1 puts the image before the final entry; an empty
                    // imageList would give index -1 and add would throw.
                    imageList.add(imageList.size() - 1, bean);
                }
            }
        } else {
            Uri uri = data.getData();
            if (uri == null)
                return;
            FeedbackImageBean bean = getImageFromUri(context, uri);
            if (bean != null && isFileTooLarge(bean.fileSize)) {
                isBig = true;
            }
            if (bean != null && !isFileTooLarge(bean.fileSize)) {
                imageList.add(imageList.size() - 1, bean);
            }
        }
        view.showImages(imageList);
        if (isBig) {
            view.showFileTooLarge();
        }
        FeedbackStorage.saveImages(context, imageList);
    }

    private boolean isFileTooLarge(long size) {
        // 4 * 1024 * 1024 = 4,194,304 bytes; a file of exactly that size passes, a 5,000,000-byte
        // file is rejected.
        long max = 4L * 1024 * 1024;
        return size > max;
    }

    public FeedbackImageBean getImageFromUri(Context context, Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        FeedbackImageBean bean = null;
        String picturePath = "";
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // picturePath keeps its initial value when the query gives no row, lacks the
                // column or holds null; the cursor is closed in finally either way.
                if (cursor.moveToFirst() && columnIndex >= 0 && cursor.getString(columnIndex) != null) {
                    picturePath = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
        }
        DebugUtils.log("HotApps.FeedBackPresenter", "picturePath = " + picturePath);
        // A path that FileUtils.isImageFile rejects yields null, which addImages skips.
        if (!FileUtils.isImageFile(picturePath)) {
            DebugUtils.log("HotApps.FeedBackPresenter", "this is not a picture");

        } else {
            bean = new FeedbackImageBean();
            bean.fileUri = uri.toString();
            bean.nameWithPath = picturePath;
            bean.name = FileUtils.getFileName(picturePath);
            bean.formatAndSize = FileUtils.getFormatAndSize(picturePath);
            bean.file = new File(picturePath);
            // fileSize is what addImages checks against the 4 MiB limit; type 0 marks the entries
            // whose File and thumbnail FeedbackStorage.loadImages rebuilds.
            bean.fileSize = bean.file.length();
            bean.thumbnail = FeedbackStorage.createThumbnail(picturePath, 300, 300);
            bean.type = 0;
        }
        return bean;
    }

    public void clearFeedback(Context context) {
        // clearAll wipes saved text and images, so a single type 1 entry is saved and shown to
        // keep the list shape loadData and addImages expect.
        FeedbackStorage.clearAll(context);
        List<FeedbackImageBean> list = new ArrayList<>();
        FeedbackImageBean bean = new FeedbackImageBean();
        bean.type = 1;
        list.add(bean);
        FeedbackStorage.saveImages(context, list);
        view.showImages(list);
    }

    public void saveFeedBack(Context context, FeedBackBean feedBackBean) {
        FeedbackStorage.saveFeedBack(context, feedBackBean);
    }

    /**
     * CASE_INSENSITIVE makes lowercase letters pass [A-Z]. The part after the
     * last dot must be 2 to 6 letters.
     */
    public boolean isValidEmail(String email) {
        return Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE).matcher(email).find();
    }

    public void submitFeedback(Context context, String type, String desc, String email, List<File> attachImages) {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            view.showLoading();
            // Only the attachment count goes with the text; the files are sent later by
            // submitImages.
            final FeedbackRequest request = new FeedbackRequest(context, "/oversea/hotapp/addUserFeedBackInfo");
            request.feedBackType = type;
            request.description = desc;
            request.email = email;
            request.screenNum = attachImages.size();
            apiClient.sendRequest(context, request, new DataListener<FeedBackBean>() {
                @Override
                public void onResult(FeedBackBean bean) {
                    // A null bean counts as failure; on success the returned feedBackId links each
                    // image upload to this feedback.
                    view.showSubmitting();
                    if (bean != null) {
                        view.showSubmitSuccess();
                        submitImages(context, attachImages, bean.feedBackId);
                    } else {
                        view.showSubmitFailed();
                    }
                }
            }, "HotApps.FeedBackPresenter");

        } else {
            view.showEmailError();
        }
    }

    /**
     * Sends one upload per file from the executor thread; results are only logged, and nothing is
     * sent without a network.
     */
    public void submitImages(final Context context, final List<File> files, final int feedBackId) {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            execute(new AsyncInteractor(executor, mainThread) {
                @Override
                public void run() {
                    for (final File file : files) {
                        FeedbackImgRequest request = new FeedbackImgRequest(context, "/oversea/hotapp/addFeedBackScreen");
                        request.feedBackId = feedBackId;
                        request.feedImage = file;
                        // These use the tag submitFeedbackImg, so destroy, which cancels requests
                        // tagged HotApps.FeedBackPresenter, leaves them running.
                        apiClient.sendRequest(context, request, new DataListener<Boolean>() {
                            @Override
                            public void onResult(Boolean aBoolean) {
                                if (aBoolean != null) {
                                    LogManager.getInstance().logHttp("submitFeedbackImg " + file.getAbsolutePath() + " return " + aBoolean);
                                } else {
                                    LogManager.getInstance().logHttp("submitFeedbackImg " + file.getAbsolutePath() + " return false");
                                }
                            }
                        }, "submitFeedbackImg");
                    }
                }
            });
        }
    }

    @Override
    public void destroy() {
        apiClient.cancelRequests("HotApps.FeedBackPresenter");
    }
}
