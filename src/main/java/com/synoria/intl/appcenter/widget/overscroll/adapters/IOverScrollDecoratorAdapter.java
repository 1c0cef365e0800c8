package com.synoria.intl.appcenter.widget.overscroll.adapters;

import android.view.View;

/**
 * 过度滚动装饰器使用的适配器接口。
 * 根据所有可用的数据，他们检测是否允许在当前位置过度滚动。它还处理获得的视图对象以应用过度滚动。
 *
 */
public interface IOverScrollDecoratorAdapter
{
	/**
	 * 如果当前视图是一个顶部或者底部，方法必须返回true
	 *
	 * @return boolean: if it is in the top or the bottom return true.
	 *         otherwise false
	 * @see #isInAbsoluteEnd()
	 */
	boolean isInAbsoluteStart();

	/**
	 * 如果当前视图是底部或者顶部，方法必须返回true
	 *
	 * @return boolean: if it is in the bottom or the top return true.
	 * otherwise false
	 * @see #isInAbsoluteStart()
	 */
	boolean isInAbsoluteEnd();

	/**
	 * 本类通过该方法返回将要应用过度滚动的列表对象
	 */
	View getView();
}
