/*
 * Holds a tab with a flag string and integer title and icon values.
 */
package com.synoria.intl.appcenter.data.bean;

import java.io.Serializable;

public class FeaturedTabBean implements Serializable{
    public String flag;
    public int title;
    public int icon;
}
