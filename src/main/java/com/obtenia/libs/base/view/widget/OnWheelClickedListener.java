package com.obtenia.libs.base.view.widget;

/**
 * 滚轮点击监听
 * 
 */
public interface OnWheelClickedListener {
    
    /**
     * 点击方法
     * @param wheel 滚轮view
     * @param itemIndex 点击的item索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
