/*
 * Declares the feedback screen's presenter contract; the nested View lists the callbacks the
 * presenter uses to show loading, submit outcomes, email and oversized-file errors, the saved
 * feedback draft and the image list.
 */
package com.synoria.intl.appcenter.domain.feedback;

import com.synoria.intl.appcenter.data.bean.FeedBackBean;
import com.synoria.intl.appcenter.data.bean.FeedbackImageBean;
import com.synoria.intl.appcenter.ui.base.BaseMvpPresenter;
import com.synoria.intl.appcenter.ui.base.BaseMvpView;

import java.util.List;

public interface FeedBackPresenter extends BaseMvpPresenter{

    interface View extends BaseMvpView {

        void showLoading();

        void showSubmitFailed();

        void showSubmitSuccess();

        void showEmailError();

        void showFileTooLarge();

        void showSubmitting();

        void showFeedBack(FeedBackBean feedBackBean);

        void showImages(List<FeedbackImageBean> imageBeans);
    }
}
