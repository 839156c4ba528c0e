package com.welnonex.royalkids.emptyrecycle;

import android.graphics.Canvas;

/**
 * What an {@link EmptyStateRecyclerView} draws instead of its list while a state that has this
 * display is shown.
 */
public interface StateDisplay {

    /** Draws the display over the whole view, which is {@code width} x {@code height} pixels. */
    void draw(Canvas canvas, int width, int height);
}
