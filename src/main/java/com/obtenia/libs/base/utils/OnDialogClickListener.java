package com.obtenia.libs.base.utils;

import android.view.View;

/**
 * OnDialogClickListener
 */
public interface OnDialogClickListener {
	/**
	 * Let subclass do different things
	 *
	 * @param rqf :requestCode
	 * @param rsf :resultCode
	 * @param dialogDate :Data to manipulate
	 */
	public void doThing(int rqf, int rsf, String dialogDate);

	/**
	 * Takes the same codes as doThing but passes a View instead of a string.
	 */
	public void doThingByView(int rqf, int rsf, View view);
}
