package com.synoria.intl.appcenter.data.bean;

/**
 * The server's switches: featured-module upload and comments (true turns them on).
 */
public class SwitchControlBean {
    public boolean featuredUploadOnOff;
    public boolean commentOnOff;
}
