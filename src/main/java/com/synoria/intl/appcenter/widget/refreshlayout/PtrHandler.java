package com.synoria.intl.appcenter.widget.refreshlayout;

import android.view.View;

/**
 * PtrHandler将会检查刷新，并且在UI开始刷新之前处理刷新事件。
 *
 */
public interface PtrHandler
{
	/**
	 * 检查是否满足刷新条件
	 *
	 * @param content 不包含标题的视图
	 * @param header 头部
	 * @return 可以刷新时返回true
	 */
	boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

	/**
	 * 定义在UI开始刷新之前发生的事件
	 */
	void onRefreshBegin(final PtrFrameLayout frame);
}
