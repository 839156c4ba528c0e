/*
 * Extends the library signature pad with one method that renders the strokes onto an opaque white
 * bitmap scaled to a chosen fraction of the view's size.
 */
package com.welnonex.royalkids.signature.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The gcacace signature pad plus a small opaque copy of the signature, ready for JPEG.
 */
public class SignaturePad extends com.github.gcacace.signaturepad.views.SignaturePad {

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The signature drawn on white, scaled to {@code percent}% (clamped to 1..100) of the pad's
     * width and height; null if nothing is signed or the pad has no size yet.
     */
    public Bitmap getCompressedSignatureBitmap(int percent) {
        if (isEmpty() || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        // Example: percent 50 gives a scale of 0.5. Zero or a negative value becomes 1 (0.01), and
        // 150 becomes 100 (1.0).
        float scale = Math.max(1, Math.min(100, percent)) / 100f;
        // Rounding followed by max(1, ...) keeps each side at least one pixel; a 300x100 pad at 1%
        // gives a 3x1 bitmap.
        int width = Math.max(1, Math.round(getWidth() * scale));
        int height = Math.max(1, Math.round(getHeight() * scale));
        Bitmap signature = getTransparentSignatureBitmap();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The white fill comes first because the signature bitmap is transparent and JPEG keeps no
        // alpha. Without it, the background's look after encoding would not be white.
        canvas.drawColor(Color.WHITE);
        // Each axis is scaled separately, by target size over source size, so the result keeps the
        // pad's aspect ratio.
        canvas.scale((float) width / signature.getWidth(), (float) height / signature.getHeight());
        // Bitmap filtering and anti-aliasing smooth the strokes as they are scaled down.
        canvas.drawBitmap(signature, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return result;
    }
}
