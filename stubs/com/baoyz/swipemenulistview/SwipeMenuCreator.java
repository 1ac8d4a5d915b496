package com.baoyz.swipemenulistview;

/**
 * Stand-in for the swipe menu library's SwipeMenuCreator (the library is not served): fills the
 * menu of each row of a SwipeMenuListView.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
