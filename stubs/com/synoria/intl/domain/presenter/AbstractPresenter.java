// Stand-in for the in-house domain library's AbstractPresenter (com.synoria.intl.domain.presenter): a presenter base holding the executor and the main thread.
package com.synoria.intl.domain.presenter;

import com.synoria.intl.domain.executor.Executor;
import com.synoria.intl.domain.executor.MainThread;
import com.synoria.intl.domain.interactors.base.AsyncInteractor;

/**
 * Base of presenters that do their work in interactors on the executor and hand the results to
 * the view on the main thread.
 */
public abstract class AbstractPresenter {

    protected Executor executor;
    protected MainThread mainThread;

    public AbstractPresenter(Executor executor, MainThread mainThread) {
        this.executor = executor;
        this.mainThread = mainThread;
    }

    /**
     * Runs the interactor on its executor.
     */
    protected void execute(AsyncInteractor interactor) {
        interactor.execute();
    }

    /**
     * Posts the runnable to the main thread.
     */
    protected void runOnMainThread(Runnable runnable) {
        mainThread.post(runnable);
    }
}
