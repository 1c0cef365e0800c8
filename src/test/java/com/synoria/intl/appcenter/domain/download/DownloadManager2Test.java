/*
 * Checks DownloadManager2 against a test server that serves the APKs. setUp starts serving and
 * takes the manager singleton, and app builds a catalogue bean whose APK URL points at the server.
 * The tests cover a limit of two running tasks with the third waiting, and pausing a waiting task
 * and resuming it. They cover a failed file check that leaves no file behind, and the lone-click
 * versus bulk-request behaviour of ViewController. Finally they check that a running task is
 * restored as paused when a new manager is built.
 */
package com.synoria.intl.appcenter.domain.download;

import static com.synoria.intl.appcenter.domain.download.DownloadsTest.installedVersion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meizu.customizecenter.Screens;
import com.meizu.customizecenter.TestSingletons;
import com.synoria.intl.appcenter.AppCenterTestRunner;
import com.synoria.intl.appcenter.data.bean.AppBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The download manager's rules against the server stand-in: how many downloads run, pausing and
 * resuming, the file check, a click on a button, and tasks kept across a restart.
 */
@RunWith(AppCenterTestRunner.class)
public class DownloadManager2Test {
    /**
     * Package names whose APKs the server serves at /appcenter/apk/<package>.apk.
     */
    private static final String ATLAS = "com.standin.app.stellaratlas";
    private static final String QUILL = "com.standin.app.quillreader";
    private static final String LUMEN = "com.standin.app.lumennotes";

    @Rule
    public final Screens screens = new Screens();
    private Application app;
    /**
     * The manager singleton; one test replaces it to simulate a restart.
     */
    private DownloadManager2 manager;

    @Before
    public void setUp() throws Exception {
        screens.serve();
        app = RuntimeEnvironment.getApplication();
        manager = DownloadManager2.getInstance(app);
    }

    @Test
    public void twoDownloadsRunAtOnceAndAPausedTaskWaitsUntilResumed() {
        AppDownloadTask atlas = manager.download(app(ATLAS, 6), AppDownloadTask.TYPE_INSTALL);
        AppDownloadTask quill = manager.download(app(QUILL, 9), AppDownloadTask.TYPE_INSTALL);
        AppDownloadTask lumen = manager.download(app(LUMEN, 8), AppDownloadTask.TYPE_INSTALL);

        // With three downloads requested, only two are counted as active.
        assertEquals(2, manager.getActiveTaskCount());
        // The third task waits for a free slot.
        assertEquals(State.TaskState.TASK_WAITING, lumen.getState());
        // Pausing a task that has not started yet.
        manager.pause(lumen);
        assertTrue("the running tasks install", screens.waitFor(() ->
                atlas.getState() == State.InstallState.INSTALL_SUCCESS && quill.getState() == State.InstallState.INSTALL_SUCCESS));
        // The paused task stays paused even after the two running tasks finish and slots are free.
        assertEquals("the paused task did not start", State.TaskState.TASK_PAUSED, lumen.getState());

        manager.resume(lumen);

        assertTrue("the resumed task installs", screens.waitFor(() ->
                lumen.getState() == State.InstallState.INSTALL_SUCCESS && installedVersion(LUMEN) == 8));
    }

    @Test
    public void aFileWithTheWrongMd5FailsTheTaskAndIsNotKept() {
        AppBean bean = app(ATLAS, 6);
        // The task is expected to fail the file check against this digest.
        bean.apkMd5 = "00000000000000000000000000000000";

        AppDownloadTask task = manager.download(bean, AppDownloadTask.TYPE_INSTALL);

        assertTrue(screens.waitFor(() -> task.getState() == State.TaskState.TASK_ERROR));
        // The APK was fetched, so the failure came from the file check after the download.
        assertTrue("the APK was fetched", screens.requested("/appcenter/apk/" + ATLAS + ".apk", ""));
        String path = DownloadConfig.getApkFilePath(ATLAS, 6);
        // Neither the finished file nor its .part file remains.
        assertFalse(new File(path).exists() || new File(path + ".part").exists());
        // -1 means the package is not installed.
        assertEquals(-1, installedVersion(ATLAS));
    }

    @Test
    public void aLoneClickPausesItsRunningTaskAndTheNextGoesOnWhileABulkRequestLeavesItRunning() {
        ViewController controller = new ViewController(app);
        AppBean atlas = app(ATLAS, 6);

        // A lone request for ATLAS starts its download.
        controller.performDownload(new DownloadRequest(atlas));
        // A bulk request that includes the running ATLAS leaves it running and adds QUILL.
        controller.performDownload(new DownloadRequest(new AppBean[]{atlas, app(QUILL, 9)}));
        assertEquals(State.TaskState.TASK_STARTED, manager.getTask(ATLAS).getState());
        // A second lone click on ATLAS pauses it.
        controller.performDownload(new DownloadRequest(atlas));
        assertEquals(State.TaskState.TASK_PAUSED, manager.getTask(ATLAS).getState());
        // A third lone click resumes ATLAS, so both packages go on to install.
        controller.performDownload(new DownloadRequest(atlas));

        assertTrue(screens.waitFor(() -> installedVersion(ATLAS) == 6 && installedVersion(QUILL) == 9));
    }

    @Test
    public void aTaskThatWasRunningComesBackPausedAfterARestart() {
        manager.download(app(ATLAS, 6), AppDownloadTask.TYPE_INSTALL);

        // Drops the singleton, so the next getInstance builds a new manager from the saved tasks.
        TestSingletons.forget(DownloadManager2.class);
        AppDownloadTask restored = DownloadManager2.getInstance(app).getTask(ATLAS);

        // The task was running before the new manager was built and comes back paused, with its
        // bean's version 6 kept.
        assertEquals(State.TaskState.TASK_PAUSED, restored.getState());
        assertEquals(6, restored.getAppBean().versionCode);
    }

    /** A catalogue app as the store answers it, its APK on the server stand-in. */
    private AppBean app(String packageName, int versionCode) {
        AppBean bean = new AppBean();
        bean.packageName = packageName;
        bean.appName = packageName;
        bean.versionCode = versionCode;
        // The server address supplies the host and port.
        bean.apkUrl = "http://" + screens.server().address() + "/appcenter/apk/" + packageName + ".apk";
        return bean;
    }
}
