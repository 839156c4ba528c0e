/*
 * Connects the fragment's bound view fields to the views of its inflated layout and later clears
 * them. The constructor looks up each id in the given root view and stores the result in the
 * matching field of the fragment. unbind then sets every one of those fields back to null, and a
 * binding can be cleared only once.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnonex.royalkids.materialcalendarview.MaterialCalendarView;
import com.pnikosis.materialishprogress.ProgressWheel;

public class AttendanceSectionSelectionFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while the fragment's fields are bound; unbind sets it to null to mark the binding as
   * cleared.
   */
  private AttendanceSectionSelectionFragment target;

  /**
   * Each lookup throws if its id is missing from the layout or the view is not of the requested
   * class, and the quoted field name goes into that error's message.
   */
  public AttendanceSectionSelectionFragment_ViewBinding(AttendanceSectionSelectionFragment target,
      View source) {
    this.target = target;

    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", MaterialCalendarView.class);
    target.teachingLayout = Utils.findRequiredViewAsType(source, R.id.teaching_layout, "field 'teachingLayout'", LinearLayout.class);
    target.nonTeachingLayout = Utils.findRequiredViewAsType(source, R.id.non_teaching_layout, "field 'nonTeachingLayout'", LinearLayout.class);
    target.studentLayout = Utils.findRequiredViewAsType(source, R.id.student_layout, "field 'studentLayout'", LinearLayout.class);
    target.teacherPresent = Utils.findRequiredViewAsType(source, R.id.teacher_present, "field 'teacherPresent'", TextView.class);
    target.teachingTotal = Utils.findRequiredViewAsType(source, R.id.teaching_total, "field 'teachingTotal'", TextView.class);
    target.nonTeachingPresent = Utils.findRequiredViewAsType(source, R.id.non_teaching_present, "field 'nonTeachingPresent'", TextView.class);
    target.nonTeachingAbsent = Utils.findRequiredViewAsType(source, R.id.non_teaching_absent, "field 'nonTeachingAbsent'", TextView.class);
    target.nonTeachingTotal = Utils.findRequiredViewAsType(source, R.id.non_teaching_total, "field 'nonTeachingTotal'", TextView.class);
    target.studentPresent = Utils.findRequiredViewAsType(source, R.id.student_present, "field 'studentPresent'", TextView.class);
    target.studentAbsent = Utils.findRequiredViewAsType(source, R.id.student_absent, "field 'studentAbsent'", TextView.class);
    target.studentTotal = Utils.findRequiredViewAsType(source, R.id.student_total, "field 'studentTotal'", TextView.class);
    target.teachingAbsent = Utils.findRequiredViewAsType(source, R.id.teaching_absent, "field 'teachingAbsent'", TextView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    target.chooseLayout = Utils.findRequiredViewAsType(source, R.id.choose_layout, "field 'chooseLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is nulled before any view field is cleared, so
    // a second unbind call fails with this exception.
    AttendanceSectionSelectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, the fragment's view fields are null, so any code that reads them after
    // unbinding gets a NullPointerException.
    target.calendarView = null;
    target.teachingLayout = null;
    target.nonTeachingLayout = null;
    target.studentLayout = null;
    target.teacherPresent = null;
    target.teachingTotal = null;
    target.nonTeachingPresent = null;
    target.nonTeachingAbsent = null;
    target.nonTeachingTotal = null;
    target.studentPresent = null;
    target.studentAbsent = null;
    target.studentTotal = null;
    target.teachingAbsent = null;
    target.progressWheel = null;
    target.chooseLayout = null;
  }
}
