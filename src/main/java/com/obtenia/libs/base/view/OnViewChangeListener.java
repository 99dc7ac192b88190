/*
 * Callback interface that reports a view change by its integer index.
 */
package com.obtenia.libs.base.view;

public interface OnViewChangeListener {
	public void OnViewChange(final int index);
}
