/*
 * Holds the package, app name, click URL, country, price and CP source for one app.
 */
package com.synoria.intl.appcenter.data.bean;

public class CPInfoBean {
    public String packageName;
    public String appName;
    public String clickUrl;
    public String country;
    public double price;
    public int CPSource;
}
