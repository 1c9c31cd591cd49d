/*
 * A ScrollView that can hand its touch moves and lifts to a nested GridView, so that a drag in the
 * grid goes on while the scroll flag is set instead of scrolling the page.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ScrollView;

public class DragGridScrollView extends ScrollView {

    private GridView gridView;
    private boolean scroll = false;

    public DragGridScrollView(Context context) {
        super(context);
    }

    public DragGridScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With a grid set, moves go to the grid only while scroll is true, and every up goes to the
     * grid, returning its result. All other events, and every event when no grid is set, get
     * normal ScrollView handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (gridView != null) {

            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (scroll) {
                    return gridView.onTouchEvent(ev);
                }

            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                return gridView.onTouchEvent(ev);
            }
        }
        return super.onTouchEvent(ev);

    }

    /**
     * @return the gridView
     */
    public GridView getGridView() {
        return gridView;
    }

    /**
     * @param gridView the gridView to set
     */
    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    /**
     * @return the scroll
     */
    public boolean isScroll() {
        return scroll;
    }

    /**
     * @param scroll the scroll to set
     */
    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }
}
