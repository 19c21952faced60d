/*
 * Stand-in for com.owen.widget.TvHorizontalScrollView (a TV scroll view library): a
 * HorizontalScrollView that can be told to ignore key events, letting the page's own key handling
 * move between its columns. setIgoreKeyEvent keeps the library's spelling, as the app calls it.
 */
package com.owen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.HorizontalScrollView;

public class TvHorizontalScrollView extends HorizontalScrollView {
    private boolean ignoreKeyEvent;

    public TvHorizontalScrollView(Context context) {
        super(context);
    }

    public TvHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIgoreKeyEvent(boolean ignore) {
        ignoreKeyEvent = ignore;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return !ignoreKeyEvent && super.executeKeyEvent(event);
    }
}
