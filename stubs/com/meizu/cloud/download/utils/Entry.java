// Stand-in for the maker's download SDK record base (com.meizu.cloud.download.utils.Entry) and its column annotation.
package com.meizu.cloud.download.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base of the records the download SDK keeps; a field marked {@link Column} is one column of the
 * record's row.
 */
public class Entry {

    /**
     * One column: {@code a} is its name, {@code d} its default value and {@code e} whether the
     * column is indexed. The SDK's build names these members with letters.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Column {
        String a();

        String d() default "";

        boolean e() default false;
    }
}
