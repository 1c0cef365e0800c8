// Stand-in for the maker's stats SDK debug log file (com.meizu.statsapp.v3.utils.log): writes nothing.
package com.meizu.statsapp.v3.utils.log;

public class EncryptLogger {

    public EncryptLogger(String dir) {
    }
}
