/*
 * Holds title, color, share and function strings describing an action bar change.
 */
package com.synoria.intl.appcenter.data.bean;

public class ActionbarChangeBean{
    public String title;
    public String color;
    public String share;
    public String function;
}
