/*
 * Plain data holder pairing a package name with its small icon URL.
 */
package com.synoria.intl.appcenter.data.net.entity;

/**
 * 不要忘记 添加 无参数的构造
 */

public class AppIconEntity {
   public String smallIcon;
    public String packageName;
}
