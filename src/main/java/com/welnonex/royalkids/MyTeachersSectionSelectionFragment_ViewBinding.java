/*
 * Connects each view field of MyTeachersSectionSelectionFragment to its view in the inflated
 * layout, and clears those fields again. The constructor looks up all six views by id in source.
 * unbind sets the same six fields back to null.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyTeachersSectionSelectionFragment_ViewBinding implements Unbinder {
  private MyTeachersSectionSelectionFragment target;

  public MyTeachersSectionSelectionFragment_ViewBinding(MyTeachersSectionSelectionFragment target,
      View source) {
    this.target = target;

    // The description string names the field in the error raised when the view is missing or has
    // another type.
    target.classSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'classSpinner'", Spinner.class);
    target.sectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'sectionSpinner'", Spinner.class);
    target.studentLayout = Utils.findRequiredViewAsType(source, R.id.student_layout, "field 'studentLayout'", LinearLayout.class);
    target.teachersListView = Utils.findRequiredViewAsType(source, R.id.teachers_list_view, "field 'teachersListView'", ListView.class);
    target.mClassTeacherName = Utils.findRequiredViewAsType(source, R.id.class_teacher_name, "field 'mClassTeacherName'", TextView.class);
    target.mClassTeacherNo = Utils.findRequiredViewAsType(source, R.id.class_teacher_no, "field 'mClassTeacherNo'", TextView.class);
  }

  @Override
  public void unbind() {
    MyTeachersSectionSelectionFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.classSpinner = null;
    target.sectionSpinner = null;
    target.studentLayout = null;
    target.teachersListView = null;
    target.mClassTeacherName = null;
    target.mClassTeacherNo = null;
  }
}
