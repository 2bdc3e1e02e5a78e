package com.common.banner.tools;

/**
 * Callback that receives the new index once a change happens.
 */
public interface AbOnChangeListener {
	/**
	 * 改变之后的索引
	 * 
	 * @param idx
	 */
	public void onChange(int idx);
}
