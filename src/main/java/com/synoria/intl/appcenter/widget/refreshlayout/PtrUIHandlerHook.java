package com.synoria.intl.appcenter.widget.refreshlayout;

/**
 * Holds back a step of the refresh (its end) while it runs: the layout calls takeOver with the
 * step, the hook's run() does its own work and calls resume() to go on with the step.
 */
public abstract class PtrUIHandlerHook implements Runnable {
    private Runnable resume;

    /** Runs the hook, then the step once the hook resumes. */
    public void takeOver(Runnable step) {
        resume = step;
        run();
    }

    public void resume() {
        Runnable step = resume;
        resume = null;
        if (step != null) {
            step.run();
        }
    }
}
