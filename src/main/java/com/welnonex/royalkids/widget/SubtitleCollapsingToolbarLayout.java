/*
 * Declares only the attribute constructor, so the view is inflated from a layout rather than built
 * in code from a Context alone; everything else is inherited.
 */
package com.welnonex.royalkids.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/** The home screen's collapsing header, with the title and the subtitle under it. */
public class SubtitleCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public SubtitleCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
