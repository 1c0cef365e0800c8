/*
 * Wraps a single package name, with no behavior.
 */
package com.synoria.intl.appcenter.data.bean;

public class AdsAppBean {
    public String packageName;
}
