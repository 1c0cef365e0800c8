/*
 * Holds a permission code and its group code, and can be serialized.
 */
package com.synoria.intl.appcenter.data.bean;

import java.io.Serializable;

public class AppPermissonBean implements Serializable{
    public String permission_code;
    public String permission_group_code;

}
