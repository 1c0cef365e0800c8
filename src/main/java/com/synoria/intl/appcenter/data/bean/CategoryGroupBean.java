/*
 * Groups a list of categories under an integer type.
 */
package com.synoria.intl.appcenter.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryGroupBean implements Serializable, Cloneable {
    public int type;
    public ArrayList<CategoryBean> categoryList;
}
