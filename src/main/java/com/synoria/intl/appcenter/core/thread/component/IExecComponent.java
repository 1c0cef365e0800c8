/*
 * Empty marker interface shared by the classes that run background work.
 */
package com.synoria.intl.appcenter.core.thread.component;

public interface IExecComponent {

}
