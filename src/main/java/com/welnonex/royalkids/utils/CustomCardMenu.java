/*
 * Card view that reads its title from the menuTitle attribute and keeps it for getTitle. It fills
 * itself with a single centred TextView showing that title.
 */
package com.welnonex.royalkids.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welnonex.royalkids.R;

/** One card of the home grid, showing its title (attribute menuTitle). */
public class CustomCardMenu extends CardView {

    private final String title;

    public CustomCardMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomCardMenu);
        // getString returns null when the attribute is absent, so both the title and the text can
        // be null.
        title = a.getString(R.styleable.CustomCardMenu_menuTitle);
        // The TypedArray is recycled right after it is read, and must not be used after that.
        a.recycle();
        // Made clickable so the card itself receives taps.
        setClickable(true);
        setCardBackgroundColor(getResources().getColor(R.color.card_background));
        TextView text = new TextView(context);
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(getResources().getColor(R.color.text_dark));
        // The text fills the whole card, so it is centred within the card's bounds.
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public String getTitle() {
        return title;
    }
}
