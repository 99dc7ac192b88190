package com.obtenia.libs.base.view.widget;

/**
 * 滚轮值改变监听
 * 
 */
public interface OnWheelChangedListener {
    
    /**
     * 滚轮值改变响应方法
     * @param wheel 滚轮的view
     * @param oldValue 变化前的值
     * @param newValue 变化后的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
