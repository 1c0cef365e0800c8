package com.synoria.intl.appcenter.domain.events;

/**
 * Marker event handled by AppWizardActivity's network download handler.
 */
public class AppWizardDownloadEvent {
}
