/*
 * Describes one hot search entry; type holds KEY, APP or SPECIAL and starts at -1 until set.
 */
package com.synoria.intl.appcenter.data.net.entity;

public class SearchHotEntity {
    public static final int KEY = 2;
    public static final int APP =1;
    public static final int SPECIAL = 3;

    public int type = -1;
    public String highLight;
    public String title;
    public String forward;
}
