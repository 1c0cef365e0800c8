// Stand-in for the in-house domain library's AsyncInteractor (com.synoria.intl.domain.interactors.base): a unit of work run on the executor.
package com.synoria.intl.domain.interactors.base;

import com.synoria.intl.domain.executor.Executor;
import com.synoria.intl.domain.executor.MainThread;

/**
 * Work that runs on the background executor: execute() hands run() to it. Subclasses post their
 * results to the main thread through mMainThread.
 */
public abstract class AsyncInteractor implements Runnable {

    protected final Executor mExecutor;
    protected final MainThread mMainThread;

    public AsyncInteractor(Executor executor, MainThread mainThread) {
        mExecutor = executor;
        mMainThread = mainThread;
    }

    /**
     * The work, on a background thread.
     */
    @Override
    public abstract void run();

    /**
     * Runs this interactor on the executor.
     */
    public void execute() {
        mExecutor.execute(this);
    }
}
