package com.synoria.intl.appcenter.domain.events;

/**
 * Marker event handled by DownloadManagementActivity when a new GMS download is added.
 */
public class Stub {
}
