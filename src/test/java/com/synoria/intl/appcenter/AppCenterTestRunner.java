package com.synoria.intl.appcenter;

import com.meizu.customizecenter.TestSingletons;
import com.squareup.picasso.Picasso;
import com.synoria.intl.domain.executor.impl.ExecutorProvider2;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs a test on program 2: its manifest and its resource apk, which tools/android-res.sh links
 * from the one res tree and names in /appcenter/test_config.properties on the class path (program
 * 1 keeps Robolectric's /com/android/tools/test_config.properties). Each test's Application sets
 * up the image loader anew, so the one of the test before is shut down and forgotten after it.
 */
public class AppCenterTestRunner extends RobolectricTestRunner {
    private static final String CONFIG = "/appcenter/test_config.properties";

    public AppCenterTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        try (InputStream in = AppCenterTestRunner.class.getResourceAsStream(CONFIG)) {
            if (in == null) {
                throw new IllegalStateException(CONFIG + " is missing: run the build (tools/android-res.sh)");
            }
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties;
    }

    /**
     * Forgets the image loader that a background load of the test before may have made after that
     * test ended, so this test's Application sets up its own.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        if (sandbox.bootstrappedClass(Lifecycle.class).getDeclaredField("ran").getBoolean(null)) {
            Field singleton = sandbox.bootstrappedClass(Picasso.class).getDeclaredField("singleton");
            singleton.setAccessible(true);
            Object late = singleton.get(null);
            singleton.set(null, null);
            if (late != null) {
                late.getClass().getMethod("shutdown").invoke(late);
            }
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    /** Forgets the image loader singleton a test's Application set, once the test has run. */
    public static class Lifecycle extends DefaultTestLifecycle {
        /** Whether a test has run in this sandbox (its image loader class is set up then). */
        public static boolean ran;

        @Override
        public void afterTest(Method method) {
            ran = true;
            // The app's background jobs (images fetched again for their listeners among them) end
            // first, so none asks for an image loader once this one is forgotten.
            try {
                Field pool = ExecutorProvider2.class.getDeclaredField("pool");
                pool.setAccessible(true);
                ThreadPoolExecutor jobs = (ThreadPoolExecutor) pool.get(ExecutorProvider2.getInstance());
                long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
                while ((jobs.getActiveCount() > 0 || !jobs.getQueue().isEmpty()) && System.nanoTime() < end) {
                    Thread.sleep(20);
                }
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new AssertionError(e);
            }
            Picasso images = Picasso.with(RuntimeEnvironment.getApplication());
            TestSingletons.forget(Picasso.class);
            images.shutdown();
            super.afterTest(method);
        }
    }
}
