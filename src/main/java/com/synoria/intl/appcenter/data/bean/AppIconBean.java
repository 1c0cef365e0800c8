/*
 * Pairs a package name with its small icon URL and can be serialized.
 */
package com.synoria.intl.appcenter.data.bean;

import java.io.Serializable;

public class AppIconBean implements Serializable{
    public String packageName;
    public String smallIcon;
}
