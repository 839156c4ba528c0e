/*
 * Shows a thumbnail's picture full screen and shrinks it back on a tap. zoom copies the
 * ImageView's drawable into a new full-screen ImageView and adds it over the activity's content
 * frame. The copy starts scaled and shifted onto the thumbnail's rectangle, then animates to its
 * natural size and place while the thumbnail is hidden. The single click listener plays the same
 * animation in reverse; when that ends it removes the copy and shows the thumbnail again. Both
 * directions share the start rectangle and scale factors, which are computed once per call.
 */
package com.welnonex.royalkids.imagezoomer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Zooms an image thumbnail to fill the screen: a copy of its picture grows from the thumbnail's place
 * over the activity's content; a tap shrinks it back and removes it.
 */
public class ZoomAnimation {

    /**
     * The activity whose content frame hosts the zoomed copy; held for this object's lifetime.
     */
    private final Activity activity;

    public ZoomAnimation(Activity activity) {
        this.activity = activity;
    }

    /** Zooms the picture of {@code thumb} (an ImageView) over the screen in {@code duration} ms. */
    public void zoom(View thumb, long duration) {
        // Only an ImageView holding a drawable can be zoomed; anything else returns with nothing
        // changed.
        if (!(thumb instanceof ImageView)) return;
        Drawable picture = ((ImageView) thumb).getDrawable();
        if (picture == null) return;
        FrameLayout content = activity.findViewById(android.R.id.content);

        Rect start = new Rect();
        Rect end = new Rect();
        thumb.getGlobalVisibleRect(start);
        content.getGlobalVisibleRect(end);
        // Both rectangles are moved into the content frame's coordinates, so end starts at (0,0)
        // and start is the thumbnail's offset inside the frame. For example, a frame top at 80 and
        // a thumbnail at (40,300) give start (40,220).
        start.offset(-end.left, -end.top);
        end.offset(-end.left, -end.top);

        ImageView big = new ImageView(activity);
        // A new drawable from the constant state lets the copy draw independently of the
        // thumbnail's instance; without a constant state both views share one drawable object.
        big.setImageDrawable(picture.getConstantState() != null ? picture.getConstantState().newDrawable() : picture);
        big.setScaleType(ImageView.ScaleType.FIT_CENTER);
        big.setBackgroundColor(Color.BLACK);
        content.addView(big, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The scale maps the full frame down to the thumbnail, so a 200-wide thumbnail in a
        // 1000-wide frame gives 0.2. A zero-size frame falls back to 1 to avoid dividing by zero.
        float scaleX = end.width() == 0 ? 1f : (float) start.width() / end.width();
        float scaleY = end.height() == 0 ? 1f : (float) start.height() / end.height();
        // A top-left pivot makes the translation land the scaled copy exactly on the thumbnail's
        // top-left corner; a centred pivot would offset it.
        big.setPivotX(0f);
        big.setPivotY(0f);
        big.setTranslationX(start.left);
        big.setTranslationY(start.top);
        big.setScaleX(scaleX);
        big.setScaleY(scaleY);
        // The thumbnail is hidden rather than removed, so the layout doesn't shift under the copy;
        // the end action restores it.
        thumb.setAlpha(0f);
        big.animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f).setDuration(duration).start();

        big.setOnClickListener(v -> {
            // The listener is cleared first, so a second tap during the shrink can't start another
            // reverse animation.
            big.setOnClickListener(null);
            big.animate().translationX(start.left).translationY(start.top).scaleX(scaleX).scaleY(scaleY)
                    .setDuration(duration)
                    .withEndAction(() -> {
                        // Runs only after the shrink finishes, so the copy stays visible for the
                        // whole animation.
                        content.removeView(big);
                        thumb.setAlpha(1f);
                    })
                    .start();
        });
    }
}
