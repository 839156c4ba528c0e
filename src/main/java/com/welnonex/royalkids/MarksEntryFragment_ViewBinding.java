/*
 * Connects MarksEntryFragment's view fields to the views of an inflated layout and later clears
 * them. The constructor looks up each id in the source view, checking that it exists and has the
 * expected type, and stores it in the matching field of the fragment. unbind sets the same
 * thirteen fields to null and drops the fragment reference, so it can run only once. Binding must
 * follow inflation, as onCreateView does by binding right after inflating the layout.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

public class MarksEntryFragment_ViewBinding implements Unbinder {
  private MarksEntryFragment target;

  /**
   * The quoted text names the field in the error raised when a view is missing or has another
   * type.
   */
  public MarksEntryFragment_ViewBinding(MarksEntryFragment target, View source) {
    this.target = target;

    target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextView.class);
    target.classSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'classSpinner'", Spinner.class);
    target.thirdText = Utils.findRequiredViewAsType(source, R.id.third_text, "field 'thirdText'", TextView.class);
    target.sectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'sectionSpinner'", Spinner.class);
    target.sectionLayout = Utils.findRequiredViewAsType(source, R.id.section_layout, "field 'sectionLayout'", LinearLayout.class);
    target.fourthText = Utils.findRequiredViewAsType(source, R.id.fourth_text, "field 'fourthText'", TextView.class);
    target.individualSpinner = Utils.findRequiredViewAsType(source, R.id.individual_spinner, "field 'individualSpinner'", Spinner.class);
    target.examLayout = Utils.findRequiredViewAsType(source, R.id.exam_layout, "field 'examLayout'", LinearLayout.class);
    target.studentsList = Utils.findRequiredViewAsType(source, R.id.students_list, "field 'studentsList'", LinearLayout.class);
    target.yearSpinner = Utils.findRequiredViewAsType(source, R.id.year_spinner, "field 'yearSpinner'", Spinner.class);
    target.subSpinner = Utils.findRequiredViewAsType(source, R.id.subject_spinner, "field 'subSpinner'", Spinner.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.submitButton, "field 'submitButton'", Button.class);
  }

  @Override
  public void unbind() {
    MarksEntryFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently clearing the fields
    // again.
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
    target.subSpinner = null;
    target.progressWheel = null;
    target.submitButton = null;
  }
}
