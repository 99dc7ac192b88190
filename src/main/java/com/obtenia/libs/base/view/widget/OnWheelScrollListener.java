package com.obtenia.libs.base.view.widget;

/**
 * 滚轮滚动监听
 * 
 */
public interface OnWheelScrollListener {
    /**
     * 开始滚动
     * @param wheel 滚轮view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动完成
     * @param wheel 滚轮view
     */
    void onScrollingFinished(WheelView wheel);
}
