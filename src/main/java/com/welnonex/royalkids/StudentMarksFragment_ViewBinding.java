/*
 * Holds ButterKnife's view binding for StudentMarksFragment. The constructor assigns the exam
 * spinner and marks list from the source view by id, failing on a missing view or wrong type.
 * unbind nulls both fields and the target, and a repeated unbind throws.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StudentMarksFragment_ViewBinding implements Unbinder {
  private StudentMarksFragment target;

  public StudentMarksFragment_ViewBinding(StudentMarksFragment target, View source) {
    this.target = target;

    target.mExamSpinner = Utils.findRequiredViewAsType(source, R.id.exam_spinner, "field 'mExamSpinner'", Spinner.class);
    target.mMarksList = Utils.findRequiredViewAsType(source, R.id.marks_list, "field 'mMarksList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentMarksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExamSpinner = null;
    target.mMarksList = null;
  }
}
