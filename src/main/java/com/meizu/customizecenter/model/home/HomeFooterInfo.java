/*
 * Empty class with no fields or methods, so an instance carries nothing beyond its type.
 */
package com.meizu.customizecenter.model.home;

public class HomeFooterInfo {

}
