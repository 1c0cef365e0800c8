package com.synoria.intl.appcenter;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Runs a test on program 2: its manifest and its resource apk, which tools/android-res.sh links
 * from the one res tree and names in /appcenter/test_config.properties on the class path (program
 * 1 keeps Robolectric's /com/android/tools/test_config.properties).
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
}
