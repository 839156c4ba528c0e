/*
 * Links BusTrackActivity's @BindView fields to views found by id under a root view, and clears
 * them all again on unbind. Each lookup must find a view of the declared type, otherwise binding
 * fails at that point.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BusTrackActivity_ViewBinding implements Unbinder {
    private BusTrackActivity target;

    /**
     * With no explicit root, the search starts at the activity window's decor view, which covers
     * the whole layout.
     */
    public BusTrackActivity_ViewBinding(BusTrackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BusTrackActivity_ViewBinding(BusTrackActivity target, View source) {
        this.target = target;

        target.isMorning = Utils.findRequiredViewAsType(source, R.id.isMorning, "field 'isMorning'", Switch.class);
        target.selectDate = Utils.findRequiredViewAsType(source, R.id.selectDate, "field 'selectDate'", TextView.class);
        target.trackList = Utils.findRequiredViewAsType(source, R.id.trackList, "field 'trackList'", ListView.class);
        target.staffLayout = Utils.findRequiredViewAsType(source, R.id.staffLayout, "field 'staffLayout'", LinearLayout.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    }

    @Override
    public void unbind() {
        BusTrackActivity target = this.target;
        // Unbinding is allowed only once. A second call throws, because target was cleared the
        // first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.isMorning = null;
        target.selectDate = null;
        target.trackList = null;
        target.staffLayout = null;
        target.spinner = null;
    }
}
