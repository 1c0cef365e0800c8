// Stand-in for the maker's download SDK relocate helper interface (com.meizu.cloud.download.relocate.IRelocateHelper), under the letters its build gives.
package com.meizu.cloud.download.relocate;

import android.content.Context;

/**
 * What the download service asks of the app about one task: the address to download from, where
 * to go after an error, whether what came is the right file, and where errors are logged.
 */
public interface IRelocateHelper {

    /** The address to download from now; null when there is none. */
    String a();

    /** The address to go to after the file from oldUrl proved wrong; null when there is none. */
    a a(Context context, String oldUrl);

    /** The address to go to after the request to oldUrl failed; null when there is none. */
    a b(Context context, String oldUrl);

    /** Checks an answer before its body is written: it starts at byte start and holds length bytes. */
    com.meizu.cloud.download.relocate.a a(long start, long length);

    /** Checks the whole file at path. */
    com.meizu.cloud.download.relocate.a a(String path);

    /** The task ended with the file (true) or without it. */
    void a(boolean success);

    /** The next attempt starts over from the first address. */
    void b();

    /** Logs a wrong file from oldUrl, answered with statusCode; newUrl is where the task goes. */
    void a(String oldUrl, int statusCode, String newUrl, String message);

    /** Logs a failed request to oldUrl, answered with statusCode; newUrl is where the task goes. */
    void b(String oldUrl, int statusCode, String newUrl, String message);

    /** Logs a wrong file from oldUrl that came with no status; newUrl is where the task goes. */
    void a(String oldUrl, String newUrl, String message);

    /** Logs a request to oldUrl that got no answer; newUrl is where the task goes. */
    void b(String oldUrl, String newUrl, String message);

    /** An address to go to: a is its URL, b its tag. */
    class a {
        public final String a;
        public final String b;

        public a(String url, String tag) {
            a = url;
            b = tag;
        }
    }
}
