/*
 * Fills an empty SwipeMenu each time a row's menu opens.
 */
package com.belravia.baselibs.views.swipemenulistview;

/**
 * 为一行创建侧滑菜单的按钮
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
