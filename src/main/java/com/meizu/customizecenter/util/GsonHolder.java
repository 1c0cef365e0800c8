/*
 * Lazily builds one shared Gson whose exclusion strategy skips any field annotated with @Exclude;
 * the second null check inside the synchronized block keeps concurrent first calls from creating
 * it twice.
 */
package com.meizu.customizecenter.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meizu.customizecenter.annotation.Exclude;

public class GsonHolder {

    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonHolder.class) {
                if (gson == null) {
                    gson = (new GsonBuilder()).setExclusionStrategies(new ExcludeAnnotationStrategy()).create();
                }
            }
        }

        return gson;
    }


    // 跳过带有 @Exclude 注解的字段
    public static class ExcludeAnnotationStrategy implements ExclusionStrategy {

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // No whole class is skipped; exclusion works field by field.
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            return fieldAttributes.getAnnotation(Exclude.class) != null;
        }

    }


}
