/*
 * Holds one switch as an id, a key name and an integer value.
 */
package com.synoria.intl.appcenter.data.net.entity;

public class SwitchEntity {
     public int id;
     public String keyName;
     public int keyValue;

}
