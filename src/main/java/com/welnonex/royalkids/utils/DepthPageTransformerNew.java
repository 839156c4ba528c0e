/*
 * ViewPager calls this on each page at every scroll step, with position giving the page's offset
 * from the centre in page widths.
 */
package com.welnonex.royalkids.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transform of a ViewPager: the page moving left slides out as usual, the page coming from the
 * right fades in and grows from 75% as if it rose from below.
 */
public class DepthPageTransformerNew implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        // Beyond one page away only alpha is set; the other properties keep whatever values they
        // had.
        if (position < -1 || position > 1) {
            // off screen
            page.setAlpha(0f);
        } else if (position <= 0) {
            // From -1 to 0 (centred or leaving to the left), every property is reset, because
            // pages are reused and may carry values from an earlier frame.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1 - position);
            // counter the default slide, so the page stays in place while it grows
            page.setTranslationX(page.getWidth() * -position);
            // Example: position 0.5 gives alpha 0.5 and scale 0.75 + 0.25 * 0.5 = 0.875. At 1 the
            // page is invisible and at 75% size.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
