package com.synoria.intl.appcenter.domain.download;

/**
 * Where an app's task stands: first its download (a task state), then, once the file is in, its
 * install (an install state).
 */
public class State {

    /** A task state or an install state. */
    public interface StateEnum {
    }

    public enum TaskState implements StateEnum {
        TASK_WAITING,
        TASK_STARTED,
        TASK_RESUME,
        TASK_PAUSED,
        TASK_COMPLETED,
        TASK_ERROR,
        TASK_REMOVED
    }

    public enum InstallState implements StateEnum {
        INSTALL_START,
        INSTALL_SUCCESS,
        INSTALL_FAILURE
    }

    /**
     * Whether nothing runs or waits for the app: no state, a removed task, or an install that
     * has ended.
     */
    public static boolean isIdleState(StateEnum state) {
        return state == null || state == TaskState.TASK_REMOVED
                || (state instanceof InstallState && state != InstallState.INSTALL_START);
    }
}
