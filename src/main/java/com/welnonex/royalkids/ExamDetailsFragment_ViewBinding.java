/*
 * Sets the five view fields of ExamDetailsFragment from a layout root and clears them again. The
 * constructor looks up each id with findRequiredViewAsType, which throws when a view is absent or
 * of another type. unbind sets the fields to null and works only once; a second call throws
 * IllegalStateException.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ExamDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private ExamDetailsFragment target;

    @UiThread
    public ExamDetailsFragment_ViewBinding(ExamDetailsFragment target, View source) {
        this.target = target;

        target.mClassSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'mClassSpinner'", Spinner.class);
        target.mSecondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'mSecondText'", TextView.class);
        target.mSectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'mSectionSpinner'", Spinner.class);
        target.mMasterLayout = Utils.findRequiredViewAsType(source, R.id.master_layout, "field 'mMasterLayout'", LinearLayout.class);
        target.mStudentsList = Utils.findRequiredViewAsType(source, R.id.students_list, "field 'mStudentsList'", ListView.class);
    }

    @Override
    public void unbind() {
        ExamDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mClassSpinner = null;
        target.mSecondText = null;
        target.mSectionSpinner = null;
        target.mMasterLayout = null;
        target.mStudentsList = null;
    }
}
