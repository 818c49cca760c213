/*
 * A ScrollView with two hooks. Each scroll change is forwarded to the one listener given to
 * setOnScrollListtener. Touches inside the visible area of the RecyclerView given to setListView
 * are never intercepted, so that list receives the whole gesture. Outside that area the ScrollView
 * intercepts as usual.
 */
package com.garvebex.huishopping.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling to a listener, and leaves the touches that start on the
 * list given to setListView to that list, so a short list inside it scrolls by itself.
 */
public class MyScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener;
    private RecyclerView listView;

    public interface ScrollViewListener {
        void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListtener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * The list that scrolls on its own inside this view; null gives all touches back to this
     * view.
     */
    public void setListView(RecyclerView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a shown list claims touches; while it is hidden, every touch goes to the normal
        // intercept.
        if (listView != null && listView.isShown()) {
            Rect rect = new Rect();
            // Only the visible part of the list counts, so a list partly scrolled off claims just
            // what is on screen.
            listView.getGlobalVisibleRect(rect);
            if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                // Not intercepting leaves the event, and the rest of its gesture, to the children.
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set, scrolls are not reported.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
