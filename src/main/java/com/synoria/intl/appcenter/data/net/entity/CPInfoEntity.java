/*
 * Plain data holder for one entry: app and package name, country, price, click URL, source and
 * material id.
 */
package com.synoria.intl.appcenter.data.net.entity;

/**
 * 不要忘记 添加 无参数的构造
 */

public class CPInfoEntity {
    public String appName;
    public String packageName;
    public String country;
    public double price;
    public String clickUrl;
    public int CPSource;
    public long cpMaterialId;
}
