/*
 * Callback interface with a single method that is handed a SwipeMenu.
 */
package com.branozo.online.widget.SwipMenuListView;

public interface SwipeMenuCreator {
    public void create(SwipeMenu menu);
}
