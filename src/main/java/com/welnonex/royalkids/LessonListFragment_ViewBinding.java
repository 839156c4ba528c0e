/*
 * Binds the views of LessonListFragment by resource id and releases them. The constructor finds
 * each view in the inflated layout and stores it in the fragment's matching field. The quoted
 * field text is used in the error ButterKnife raises when a required view is missing or of the
 * wrong type. unbind nulls the same eight fields and can run only once.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

public class LessonListFragment_ViewBinding implements Unbinder {
    private LessonListFragment target;

    /**
     * Runs when ButterKnife.bind is called with the fragment and its root view; any missing id
     * fails here rather than later.
     */
    public LessonListFragment_ViewBinding(LessonListFragment target, View source) {
        this.target = target;

        target.classSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'classSpinner'", Spinner.class);
        target.sectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'sectionSpinner'", Spinner.class);
        target.subjectSpinner = Utils.findRequiredViewAsType(source, R.id.subject_spinner, "field 'subjectSpinner'", Spinner.class);
        target.lessonSpinner = Utils.findRequiredViewAsType(source, R.id.lesson_spinner, "field 'lessonSpinner'", Spinner.class);
        target.lessonList = Utils.findRequiredViewAsType(source, R.id.lessonList, "field 'lessonList'", ListView.class);
        target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
        target.classSectionlayout = Utils.findRequiredViewAsType(source, R.id.classSectionlayout, "field 'classSectionlayout'", LinearLayout.class);
        target.addQuestion = Utils.findRequiredViewAsType(source, R.id.addQuestion, "field 'addQuestion'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        LessonListFragment target = this.target;
        // target doubles as the bound flag, so a second unbind throws instead of clearing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields lets the fragment drop references to the destroyed view hierarchy.
        target.classSpinner = null;
        target.sectionSpinner = null;
        target.subjectSpinner = null;
        target.lessonSpinner = null;
        target.lessonList = null;
        target.progressWheel = null;
        target.classSectionlayout = null;
        target.addQuestion = null;
    }
}
