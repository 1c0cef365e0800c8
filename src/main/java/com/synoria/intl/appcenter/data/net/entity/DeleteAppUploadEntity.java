/*
 * Plain holder for a package name and a date-time string.
 */
package com.synoria.intl.appcenter.data.net.entity;

public class DeleteAppUploadEntity {
    public String dateTime;
    public String packageName;
}
