package com.obtenia.libs.base.view.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 */
public interface WheelViewAdapter {

	/**
	 * 获取需要显示的数量
	 *
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * 获取显示内容的view
	 *
	 * @param index 索引
	 * @param cachedView 缓存的view
	 * @param parent 父容器
	 * @return 显示内容的view
	 */
	View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * 获取空置内容的view
	 *
	 * @param cachedView 缓存的view
	 * @param parent 父容器
	 * @return 空置内容的view
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 *
	 * @param observer the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 *
	 * @param observer the object to unregister.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
