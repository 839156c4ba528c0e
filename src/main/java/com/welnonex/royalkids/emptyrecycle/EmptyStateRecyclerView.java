/*
 * Replaces a RecyclerView's list drawing with a per-state overlay and can swap in a temporary
 * placeholder adapter. invokeState and setStateDisplay only change fields and invalidate;
 * dispatchDraw then draws the current state's display or the child rows as usual.
 * showShimmerAdapter keeps the current adapter aside, and while the placeholder is up setAdapter
 * only replaces the kept one, so hideShimmerAdapter restores the latest. Hiding the placeholder
 * leaves the state at 0, so callers invoke the next state themselves.
 */
package com.welnonex.royalkids.emptyrecycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with states (0 loading, 1 empty, 2 error, 3 ok). A state given a
 * {@link StateDisplay} draws that display instead of the list; any other state shows the list.
 * While the shimmer placeholder is shown, adapters set on the view are kept and put back by
 * {@link #hideShimmerAdapter()}.
 */
public class EmptyStateRecyclerView extends RecyclerView {

    private static final byte STATE_LOADING = 0;
    private static final byte STATE_OK = 3;

    /**
     * Keyed by the state byte; a state with no entry draws the list.
     */
    private final SparseArray<StateDisplay> displays = new SparseArray<>();
    private byte state = STATE_OK;
    /**
     * True between showShimmerAdapter and hideShimmerAdapter; it decides whether setAdapter
     * reaches the view or only realAdapter.
     */
    private boolean shimmerShown;
    /**
     * The adapter to restore; it is only meaningful while shimmerShown and is cleared on hide.
     */
    private Adapter<?> realAdapter;
    /**
     * Created once on first use and reused by later shimmer cycles.
     */
    private Adapter<?> shimmerAdapter;

    public EmptyStateRecyclerView(@NonNull Context context) {
        super(context);
    }

    public EmptyStateRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyStateRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets (or with null removes) the display drawn while {@code state} is shown. */
    public void setStateDisplay(byte state, @Nullable StateDisplay display) {
        if (display == null) {
            displays.remove(state);
        } else {
            displays.put(state, display);
        }
        invalidate();
    }

    /** The display set for {@code state}, or null. */
    @Nullable
    public StateDisplay getStateDisplay(byte state) {
        return displays.get(state);
    }

    /** Shows {@code state}: its display if it has one, the list otherwise. */
    public void invokeState(byte state) {
        this.state = state;
        invalidate();
    }

    /** The state last invoked; 3 (ok) until one is. */
    public byte getState() {
        return state;
    }

    /** Shows grey placeholder rows and state 0 (loading) until {@link #hideShimmerAdapter()}. */
    public void showShimmerAdapter() {
        if (!shimmerShown) {
            // Taken before the swap so the caller's list comes back on hide. A repeat call skips
            // this block, so the kept adapter is never overwritten with the placeholder.
            realAdapter = getAdapter();
            shimmerShown = true;
            // A RecyclerView with no layout manager lays out no rows, so a vertical one is
            // supplied to make the placeholders appear.
            if (getLayoutManager() == null) {
                setLayoutManager(new LinearLayoutManager(getContext()));
            }
            if (shimmerAdapter == null) {
                shimmerAdapter = new PlaceholderAdapter();
            }
            // super bypasses the override, which would otherwise just store the placeholder as the
            // real adapter.
            super.setAdapter(shimmerAdapter);
        }
        // Runs on repeat calls too, so it re-enters loading if another state was invoked in the
        // meantime.
        invokeState(STATE_LOADING);
    }

    /** Removes the placeholder rows and shows the real adapter (the last one set) again. */
    public void hideShimmerAdapter() {
        if (shimmerShown) {
            shimmerShown = false;
            // Null when no adapter was set while or before the placeholder showed, which leaves
            // the list empty.
            super.setAdapter(realAdapter);
            realAdapter = null;
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (shimmerShown) {
            // Held back until hideShimmerAdapter so the placeholder rows stay on screen.
            realAdapter = adapter;
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // dispatchDraw draws the child rows, so drawing the display in its place hides the rows
        // while the view's own background is still drawn.
        StateDisplay display = displays.get(state);
        if (display == null) {
            super.dispatchDraw(canvas);
        } else {
            display.draw(canvas, getWidth(), getHeight());
        }
    }

    /** Six grey rounded bars standing in for list rows while the first page loads. */
    private static class PlaceholderAdapter extends Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            float density = parent.getResources().getDisplayMetrics().density;
            View bar = new View(parent.getContext());
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
            background.setCornerRadius(6 * density);
            bar.setBackground(background);
            // Bars are 72 dp tall and full width, with 16 dp side and 8 dp top and bottom margins;
            // e.g. at density 2 that is 144 px high, 32 px at the sides and 16 px above and below.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
                            parent.getResources().getDisplayMetrics()));
            int margin = (int) (8 * density);
            params.setMargins(margin * 2, margin, margin * 2, margin);
            bar.setLayoutParams(params);
            // An empty anonymous subclass, because ViewHolder is abstract.
            return new ViewHolder(bar) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // A fixed count; binding does nothing because every bar looks the same.
            return 6;
        }
    }
}
