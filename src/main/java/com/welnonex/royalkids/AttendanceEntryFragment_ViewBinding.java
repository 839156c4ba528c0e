/*
 * Fills the fragment's view fields from the inflated view and clears them again. The constructor
 * looks each id up in source through ButterKnife's findRequiredViewAsType, which throws an
 * exception naming the field if the view is missing or of another type. unbind nulls the same
 * fields and drops the target, so a second call throws.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

public class AttendanceEntryFragment_ViewBinding implements Unbinder {
    private AttendanceEntryFragment target;

    public AttendanceEntryFragment_ViewBinding(AttendanceEntryFragment target, View source) {
        this.target = target;

        target.classSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'classSpinner'", Spinner.class);
        target.studentLayout = Utils.findRequiredViewAsType(source, R.id.student_layout, "field 'studentLayout'", LinearLayout.class);
        target.sectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'sectionSpinner'", Spinner.class);
        target.detailsListView = Utils.findRequiredViewAsType(source, R.id.details_list_view, "field 'detailsListView'", ListView.class);
        target.sortStatus = Utils.findRequiredViewAsType(source, R.id.sortStatus, "field 'sortStatus'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.user = Utils.findRequiredViewAsType(source, R.id.user, "field 'user'", TextView.class);
        target.present = Utils.findRequiredViewAsType(source, R.id.present, "field 'present'", TextView.class);
        target.absent = Utils.findRequiredViewAsType(source, R.id.absent, "field 'absent'", TextView.class);
        target.submitButton = Utils.findRequiredViewAsType(source, R.id.submitButton, "field 'submitButton'", Button.class);
        target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    }

    @Override
    public void unbind() {
        AttendanceEntryFragment target = this.target;
        // A null target marks bindings already released, so calling unbind twice is an error
        // rather than a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the views can be freed while the fragment lives on; any later use of these
        // fields in the fragment finds null.
        target.classSpinner = null;
        target.studentLayout = null;
        target.sectionSpinner = null;
        target.detailsListView = null;
        target.sortStatus = null;
        target.date = null;
        target.user = null;
        target.present = null;
        target.absent = null;
        target.submitButton = null;
        target.progressWheel = null;
    }
}
