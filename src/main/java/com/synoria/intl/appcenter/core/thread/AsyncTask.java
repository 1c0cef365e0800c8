/*
 * Empty handle type returned for submitted work, declaring no operations.
 */
package com.synoria.intl.appcenter.core.thread;

public interface AsyncTask {

}
