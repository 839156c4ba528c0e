/*
 * Android input filter that rebuilds the text an edit would produce, then accepts or rejects the
 * edit as a whole.
 */
package com.welnonex.royalkids.utils;

import android.text.InputFilter;
import android.text.Spanned;

/** Lets a field hold only a whole number from min to max: an edit that would leave another value is dropped. */
public class InputFilterMinMax implements InputFilter {

    private final int min;
    private final int max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The prospective text is the part before the replaced range, then the inserted
        // characters, then the part after the range.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // Empty text is always allowed so the field can be cleared, even when 0 lies outside the
        // range.
        if (result.isEmpty()) return null;
        try {
            int value = Integer.parseInt(result);
            if (value >= min && value <= max) return null;
        } catch (NumberFormatException ignored) {
            // not a whole number
        }
        // Returning "" replaces the inserted characters with nothing, which drops the edit;
        // returning null above keeps it. Example: with min 1 and max 12, typing "5" after "1"
        // gives "15", so the edit is dropped.
        return "";
    }
}
