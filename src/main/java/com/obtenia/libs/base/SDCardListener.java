/*
 * Watches one path with FileObserver and passes move, delete and create events to an optional
 * OnFileListener. stopWatching drops the listener before it stops observing, so no callback
 * follows.
 */
package com.obtenia.libs.base;

import android.os.FileObserver;

import com.obtenia.libs.base.utils.OnFileListener;

public class SDCardListener extends FileObserver {

	private OnFileListener fileOberser = null;

	public SDCardListener(String path) {
		super(path);
	}

	public void setListener(OnFileListener listener) {
		fileOberser = listener;
	}

	@Override
	public void stopWatching() {
		fileOberser = null;
		super.stopWatching();
	}

	@Override
	public void onEvent(int event, final String path) {

		// Other event types fall through with no callback, and both groups forward the raw event
		// code and path unchanged.
		switch (event) {
			case FileObserver.MOVED_FROM:
			case FileObserver.DELETE:
				if(fileOberser != null){
					fileOberser.fileEvent(event, path);
				}
			break;
			case FileObserver.MOVED_TO:
			case FileObserver.CREATE:
				if(fileOberser != null){
					fileOberser.fileEvent(event, path);
				}
			break;
		}

	}

}
