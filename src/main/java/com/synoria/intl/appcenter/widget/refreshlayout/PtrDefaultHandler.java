/*
 * Allows a pull-to-refresh only when the content view cannot scroll further up. The static helpers
 * decide this and back checkCanDoRefresh, while subclasses still supply onRefreshBegin.
 */
package com.synoria.intl.appcenter.widget.refreshlayout;

import android.view.View;
import android.widget.AbsListView;

/**
 *默认的刷新检查实现，列表和其他视图作为内容视图。
 *
 */
public abstract class PtrDefaultHandler implements PtrHandler
{
	/**
	 * 判断子视图是否还能向上滚动，没有子项的列表也视为可以向上滚动
	 */
	public static boolean canChildScrollUp(View view)
	{
		if (view instanceof AbsListView)
		{
			final AbsListView absListView = (AbsListView) view;
			// An empty list counts as able to scroll up, so no pull is allowed. Otherwise the list
			// can still scroll up when its first visible position is past 0, or when its first
			// child's top sits above the top padding.
			return absListView.getChildCount() == 0
				|| absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
				.getTop() < absListView.getPaddingTop();
		}
		else
		{
			return view.canScrollVertically(-1);
		}
	}

	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header)
	{
		return !canChildScrollUp(content);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
	{
		return checkContentCanBePulledDown(frame, content, header);
	}
}
