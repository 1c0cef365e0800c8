/*
 * Describes one item inside a module: type, card color, an app or an image, description, CP source
 * and a forward target with its name. fastjson maps the JSON keys app and image onto itemApp and
 * imageUrl. clone is shallow, so a copy shares the same itemApp object.
 */
package com.synoria.intl.appcenter.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ItemBean implements Serializable, Cloneable {

    public int type;
    public String cardBackgroundColor;
    @JSONField(name = "app")
    public AppBean itemApp;

    @JSONField(name = "image")
    public String imageUrl;
    public String desc;
    public int cpSource;
    public String forward;
    public String forwardName;
    public String collectionPosition;

    @Override
    public ItemBean clone() {
        ItemBean cloneItem = null;
        try {
            cloneItem = (ItemBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            throw new AssertionError();
        }
        return cloneItem;
    }

}
