/*
 * Fills each bound view field of a MonitoringFragment by finding its view by id in a given root
 * view, and clears those fields again in unbind. The constructor must run on an already inflated
 * layout, and unbind works only once per binding.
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

public class MonitoringFragment_ViewBinding implements Unbinder {
    private MonitoringFragment target;

    public MonitoringFragment_ViewBinding(MonitoringFragment target, View source) {
        this.target = target;

        // Each lookup finds the view by id under source and casts it to the expected class; the
        // quoted text names the field in the error raised when the view is missing or of another
        // type.
        target.classSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'classSpinner'", Spinner.class);
        target.studentLayout = Utils.findRequiredViewAsType(source, R.id.student_layout, "field 'studentLayout'", LinearLayout.class);
        target.sectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'sectionSpinner'", Spinner.class);
        target.categorySpinner = Utils.findRequiredViewAsType(source, R.id.category_spinner, "field 'categorySpinner'", Spinner.class);
        target.activitySpinner = Utils.findRequiredViewAsType(source, R.id.activity_spinner, "field 'activitySpinner'", Spinner.class);
        target.activityText = Utils.findRequiredViewAsType(source, R.id.activity_text, "field 'activityText'", TextView.class);
        target.detailsListView = Utils.findRequiredViewAsType(source, R.id.details_list_view, "field 'detailsListView'", ListView.class);
        target.submitButton = Utils.findRequiredViewAsType(source, R.id.submitButton, "field 'submitButton'", Button.class);
        target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    }

    @Override
    public void unbind() {
        // Clears target first so a second unbind call hits the check and throws, then nulls every
        // bound field so the fragment stops holding the views.
        MonitoringFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.classSpinner = null;
        target.studentLayout = null;
        target.sectionSpinner = null;
        target.categorySpinner = null;
        target.activitySpinner = null;
        target.activityText = null;
        target.detailsListView = null;
        target.submitButton = null;
        target.progressWheel = null;
    }
}
