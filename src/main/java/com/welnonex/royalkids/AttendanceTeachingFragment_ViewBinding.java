/*
 * Binds the fragment's view fields and its date click by ButterKnife lookups. The constructor
 * finds each view by id in source, checks its type, assigns it to the fragment and routes clicks
 * on the date text to showCalenderView. unbind reverses this, clearing the fields and the
 * listener, and may run only once.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AttendanceTeachingFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null here marks the bindings as released.
     */
    private AttendanceTeachingFragment target;

    /**
     * Kept so unbind can remove the click listener installed on it.
     */
    private View dateSelectionView;

    @UiThread
    public AttendanceTeachingFragment_ViewBinding(final AttendanceTeachingFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing from source or the view has another
        // type; the quoted text names the field in that error.
        target.classSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'classSpinner'", Spinner.class);
        target.studentLayout = Utils.findRequiredViewAsType(source, R.id.student_layout, "field 'studentLayout'", LinearLayout.class);
        target.sectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'sectionSpinner'", Spinner.class);
        View view;
        // One lookup serves both the field and the click method, hence the combined description.
        view = Utils.findRequiredView(source, R.id.date_selection, "field 'dateSelection' and method 'showCalenderView'");
        target.dateSelection = Utils.castView(view, R.id.date_selection, "field 'dateSelection'", TextView.class);
        dateSelectionView = view;
        // The debouncing listener drops clicks that come before the first one is handled, so a
        // quick double tap opens one picker.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showCalenderView();
            }
        });
        target.detailsListView = Utils.findRequiredViewAsType(source, R.id.details_list_view, "field 'detailsListView'", ListView.class);
        target.sortIn = Utils.findRequiredViewAsType(source, R.id.sortIn, "field 'sortIn'",TextView.class);
        target.sortOut = Utils.findRequiredViewAsType(source, R.id.sortOut, "field 'sortOut'",TextView.class);
        target.sortReg = Utils.findRequiredViewAsType(source, R.id.sortReg, "field 'sortReg'",TextView.class);

    }

    @Override
    public void unbind() {
        AttendanceTeachingFragment target = this.target;
        // A second unbind reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.classSpinner = null;
        target.studentLayout = null;
        target.sectionSpinner = null;
        target.dateSelection = null;
        target.detailsListView = null;
        target.sortIn=null;
        target.sortOut=null;
        target.sortReg=null;

        // Removing the listener stops the released view from calling back into the fragment.
        dateSelectionView.setOnClickListener(null);
        dateSelectionView = null;

    }
}
