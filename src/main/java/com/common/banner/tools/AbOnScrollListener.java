/*
 * Callbacks for scroll position: reaching the left or right end, scrolling by an offset, and
 * stopping.
 */
package com.common.banner.tools;

public interface AbOnScrollListener {
	/**
	 * 滚动到左边
	 */
	public void onScrollToLeft();
	/**
	 * 滚动到右边
	 */
	public void onScrollToRight();
	/**
	 * 滚动到中间
	 */
	public void onScroll(int offset);
	/**
	 * 滚动停止
	 */
	public void onScrollStoped();

}
