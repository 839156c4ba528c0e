/*
 * Draws a title and an optional subtitle as centred, wrapped text blocks for an empty-state view.
 * Text sizes, colours, padding and gap are fixed at construction from the context's display
 * metrics. draw rebuilds both layouts on every call from the width it is given, stacks them with
 * the gap between, and centres the stack vertically without coming closer than the padding to the
 * top.
 */
package com.welnonex.royalkids.emptyrecycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A state display showing a title and an optional smaller subtitle, centred in the list's area.
 */
public class TextStateDisplay implements StateDisplay {

    private final String title;
    private final String subtitle;
    private final TextPaint titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint subtitlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float padding;
    private final float gap;

    public TextStateDisplay(Context context, String title, String subtitle) {
        // Null becomes empty, so draw skips that block instead of laying out null.
        this.title = title == null ? "" : title;
        this.subtitle = subtitle == null ? "" : subtitle;
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, metrics));
        titlePaint.setColor(Color.rgb(0x61, 0x61, 0x61));
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        subtitlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics));
        subtitlePaint.setColor(Color.rgb(0x9E, 0x9E, 0x9E));
        padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, metrics);
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, metrics);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        // 16 dp of padding comes off each side; e.g. a width of 1080 px at density 3 leaves 1080 -
        // 96 = 984 px for text. A view too narrow for any text draws nothing.
        int textWidth = (int) (width - 2 * padding);
        if (textWidth <= 0) {
            return;
        }
        StaticLayout titleLayout = title.isEmpty() ? null : layout(title, titlePaint, textWidth);
        StaticLayout subtitleLayout = subtitle.isEmpty() ? null : layout(subtitle, subtitlePaint, textWidth);
        float total = (titleLayout == null ? 0 : titleLayout.getHeight())
                + (subtitleLayout == null ? 0 : subtitleLayout.getHeight())
                + (titleLayout != null && subtitleLayout != null ? gap : 0);
        // Centred, but clamped to the padding, so a stack taller than the view starts at the top
        // and overflows at the bottom; e.g. height 600 and total 200 give top 200.
        float top = Math.max(padding, (height - total) / 2f);
        // save and restore undo both translations, so the caller gets the canvas back unchanged.
        canvas.save();
        canvas.translate(padding, top);
        if (titleLayout != null) {
            titleLayout.draw(canvas);
            canvas.translate(0, titleLayout.getHeight() + gap);
        }
        if (subtitleLayout != null) {
            subtitleLayout.draw(canvas);
        }
        canvas.restore();
    }

    @SuppressWarnings("deprecation")
    private static StaticLayout layout(String text, TextPaint paint, int width) {
        // StaticLayout.Builder exists from API 23. Older devices use the constructor with spacing
        // multiplier 1, no extra spacing and no font padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .build();
        }
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }
}
