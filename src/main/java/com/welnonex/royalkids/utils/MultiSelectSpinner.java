/*
 * The spinner's own adapter never holds the items. It holds a single string, the joined choice,
 * and stays at position 0, while items and selected are parallel arrays kept by this class. A
 * click opens a dialog on a copy of selected, and ticks change only that copy. Pressing OK commits
 * the copy through confirm, so Cancel leaves the state untouched. setItems, setSelection and
 * confirm all end in updateFace, which rebuilds the face string from the arrays.
 */
package com.welnonex.royalkids.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner whose click opens a multi-choice dialog; its face shows the chosen items joined by
 * ", ". With {@link #hasNoneOption(boolean)} item 0 (e.g. "All") excludes the others: ticking it
 * clears them, ticking another clears it, and choosing nothing means item 0. The listener is
 * told the chosen indices (ascending) and strings when the dialog's OK is pressed.
 */
public class MultiSelectSpinner extends AppCompatSpinner {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);

        void selectedStrings(List<String> strings);
    }

    /**
     * setItems and setSelection rebuild selected at items.length. confirm stores a clone of the
     * array copied when the dialog opened.
     */
    private String[] items = new String[0];
    private boolean[] selected = new boolean[0];
    private boolean noneOption;
    private OnMultipleItemsSelectedListener listener;
    private ArrayAdapter<String> faceAdapter;

    public MultiSelectSpinner(Context context) {
        super(context);
        init();
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        faceAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item);
        // One empty entry from the start gives the spinner a row to show before any items are set.
        faceAdapter.add("");
        // super.setAdapter installs the face adapter directly; it is the only adapter this class
        // uses.
        super.setAdapter(faceAdapter);
    }

    /** Replaces the items; nothing is chosen until a setSelection or the dialog. */
    public void setItems(String[] items) {
        // A null array counts as no items. The array is cloned so that later changes by the caller
        // do not reach the spinner.
        this.items = items == null ? new String[0] : items.clone();
        // A fresh all-false array, so earlier ticks are dropped even for items that stay the same.
        this.selected = new boolean[this.items.length];
        updateFace();
    }

    /** Whether item 0 is a "none"/"All" choice that excludes the others. */
    public void hasNoneOption(boolean noneOption) {
        this.noneOption = noneOption;
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    /** Chooses only {@code index} (ignored if out of range); does not call the listener. */
    @Override
    public void setSelection(int index) {
        // faceAdapter is still null when the superclass constructor calls this, because init runs
        // only after super returns.
        if (faceAdapter == null) {
            // called from the superclass constructor, before this class is set up
            super.setSelection(index);
            return;
        }
        setSelection(new int[]{index});
    }

    /** Chooses exactly these indices (out-of-range ones are ignored); does not call the listener. */
    public void setSelection(int[] indices) {
        // Duplicate indices just set the same slot again. An empty array leaves nothing chosen
        // even with a none option, since the fallback to item 0 happens only in confirm.
        selected = new boolean[items.length];
        for (int index : indices) {
            if (index >= 0 && index < items.length) {
                selected[index] = true;
            }
        }
        updateFace();
    }

    @Override
    public boolean performClick() {
        // With no items there is nothing to open, and returning false reports the click as
        // unhandled.
        if (items.length == 0) {
            return false;
        }
        // Working on a clone means ticks in a cancelled dialog never reach selected.
        final boolean[] choice = selected.clone();
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, choice, (d, which, isChecked) -> {
                    tick(choice, which, isChecked);
                    // tick may change other rows, so every row's check mark is re-synced from
                    // choice; otherwise only the tapped row would update.
                    ListView list = ((AlertDialog) d).getListView();
                    for (int i = 0; i < choice.length; i++) {
                        list.setItemChecked(i, choice[i]);
                    }
                })
                .setPositiveButton(android.R.string.ok, (d, which) -> confirm(choice))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return true;
    }

    /** Sets one tick in {@code choice}, keeping item 0 exclusive when there is a none option. */
    private void tick(boolean[] choice, int which, boolean isChecked) {
        // Unticking never touches other rows, so removing the last tick can leave nothing chosen
        // until confirm fills in item 0.
        choice[which] = isChecked;
        if (noneOption && isChecked) {
            // Example with items All, A, B: ticking A while All is ticked gives false, true,
            // false; ticking All then gives true, false, false.
            if (which == 0) {
                for (int i = 1; i < choice.length; i++) {
                    choice[i] = false;
                }
            } else {
                choice[0] = false;
            }
        }
    }

    private void confirm(boolean[] choice) {
        boolean any = false;
        for (boolean b : choice) {
            any |= b;
        }
        // An empty choice falls back to item 0 only with a none option. Without one, the empty
        // selection is kept and the listener receives empty lists.
        if (!any && noneOption && choice.length > 0) {
            choice[0] = true;
        }
        // choice is the dialog's own array, so another clone keeps selected separate from it.
        selected = choice.clone();
        updateFace();
        if (listener != null) {
            List<Integer> indices = new ArrayList<>();
            List<String> strings = new ArrayList<>();
            // The scan runs upward from 0, so indices come out ascending and each string lines up
            // with its index.
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {
                    indices.add(i);
                    strings.add(items[i]);
                }
            }
            listener.selectedIndices(indices);
            listener.selectedStrings(strings);
        }
    }

    private void updateFace() {
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                chosen.add(items[i]);
            }
        }
        // Clearing and adding notify the adapter, so the face redraws with the new text.
        faceAdapter.clear();
        faceAdapter.add(TextUtils.join(", ", chosen));
        // super.setSelection is used because this class's override would rewrite the choice;
        // position 0 is the face adapter's only row.
        super.setSelection(0);
    }
}
