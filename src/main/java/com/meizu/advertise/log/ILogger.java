/*
 * Declares an empty interface that FileLogger implements; it has no methods.
 */
package com.meizu.advertise.log;

public interface ILogger {}
