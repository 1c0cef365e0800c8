/*
 * Holds a test code string, a color and an api string.
 */
package com.synoria.intl.appcenter.data.bean;

public class DyeCodesBean {
    public String testCode;
    public String color;
    public String api;
}
