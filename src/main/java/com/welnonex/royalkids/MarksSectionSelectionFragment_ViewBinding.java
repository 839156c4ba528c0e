/*
 * Connects MarksSectionSelectionFragment's annotated view fields to the views of an inflated
 * layout, and clears them again. The constructor looks up each ID under the given root view and
 * stores the result in the target's field. unbind sets the same fields to null and drops the
 * target, so a second unbind throws IllegalStateException.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MarksSectionSelectionFragment_ViewBinding implements Unbinder {
    private MarksSectionSelectionFragment target;

    public MarksSectionSelectionFragment_ViewBinding(MarksSectionSelectionFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the ID is absent or the view has another type, and the
        // quoted field name labels that error.
        target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextView.class);
        target.classSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'classSpinner'", Spinner.class);
        target.thirdText = Utils.findRequiredViewAsType(source, R.id.third_text, "field 'thirdText'", TextView.class);
        target.sectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'sectionSpinner'", Spinner.class);
        target.sectionLayout = Utils.findRequiredViewAsType(source, R.id.section_layout, "field 'sectionLayout'", LinearLayout.class);
        target.fourthText = Utils.findRequiredViewAsType(source, R.id.fourth_text, "field 'fourthText'", TextView.class);
        target.individualSpinner = Utils.findRequiredViewAsType(source, R.id.individual_spinner, "field 'individualSpinner'", Spinner.class);
        target.examLayout = Utils.findRequiredViewAsType(source, R.id.exam_layout, "field 'examLayout'", LinearLayout.class);
        target.studentsList = Utils.findRequiredViewAsType(source, R.id.students_list, "field 'studentsList'", ListView.class);
        target.yearSpinner = Utils.findRequiredViewAsType(source, R.id.year_spinner, "field 'yearSpinner'", Spinner.class);
    }

    @Override
    public void unbind() {
        MarksSectionSelectionFragment target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.secondText = null;
        target.classSpinner = null;
        target.thirdText = null;
        target.sectionSpinner = null;
        target.sectionLayout = null;
        target.fourthText = null;
        target.individualSpinner = null;
        target.examLayout = null;
        target.studentsList = null;
        target.yearSpinner = null;
    }
}
