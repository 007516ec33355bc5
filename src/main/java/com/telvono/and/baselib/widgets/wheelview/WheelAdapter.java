/*
 * Gives the wheel its item count, the item at an index, and the index of a given item.
 */
package com.telvono.and.baselib.widgets.wheelview;

/**
 * 滚轮数据适配器
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
