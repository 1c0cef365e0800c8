/*
 * Class with no fields or methods; only the type of an instance carries meaning.
 */
package com.meizu.customizecenter.model.home;

public class HomePlaceholder {
}
