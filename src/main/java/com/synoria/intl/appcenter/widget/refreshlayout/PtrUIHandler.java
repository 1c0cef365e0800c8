package com.synoria.intl.appcenter.widget.refreshlayout;

import com.synoria.intl.appcenter.widget.refreshlayout.indicator.PtrIndicator;

/**
 *处理器用于UI更改和刷新阶段事件。
 *
 */
public interface PtrUIHandler
{

	/**
	 * 当UI处于初始状态返回时调用。
	 *
	 * @param frame ：PtrFrameLayout 包含了所有的子视图。
	 */
	void onUIReset(PtrFrameLayout frame);

	/**
	 * 当UI状态为预刷新时调用
	 *
	 * @param frame ：{@link PtrFrameLayout}
	 */
	void onUIRefreshPrepare(PtrFrameLayout frame);

	/**
	 * 当视图开始刷新时调用
	 */
	void onUIRefreshBegin(PtrFrameLayout frame);

	/**
	 * 刷新结束
	 */
	void onUIRefreshComplete(PtrFrameLayout frame);

	/**
	 * 视图需要滚动时调用
	 *
	 * @param status        刷新状态
	 * @param ptrIndicator  指示器
	 */
	void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
