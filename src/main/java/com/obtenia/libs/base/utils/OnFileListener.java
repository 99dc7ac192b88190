package com.obtenia.libs.base.utils;

/**
 * 文件监听
 */
public interface OnFileListener {
	/**
	 * @param status: event type
	 * @param fileName
	 */
    void fileEvent(int status, String fileName);
}
