package com.meizu.customizecenter;

import com.meizu.customizecenter.common.dao.DaoManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ExecutorService;

/**
 * Robolectric keeps static fields from one test to the next while it makes a new Application for
 * each. Tests that reach the app's singletons forget them first, so each builds them again on the
 * current Application.
 */
public final class TestSingletons {

    private TestSingletons() {
    }

    /**
     * Clears the non-final static fields of the given classes, of the database manager and of the
     * application's getters (its own instance, shared executor and request manager kept: the manager
     * goes with the current Application's request queue).
     */
    public static void forget(Class<?>... classes) {
        clear(CustomizeCenterApplication.class);
        clear(DaoManager.class);
        for (Class<?> c : classes) {
            clear(c);
        }
    }

    private static void clear(Class<?> c) {
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.getType().isPrimitive()
                    || ExecutorService.class.isAssignableFrom(f.getType())
                    || (c == CustomizeCenterApplication.class && (f.getName().equals("instance")
                            || f.getName().equals("requestManager")))) {
                continue;
            }
            try {
                f.setAccessible(true);
                f.set(null, null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }
}
