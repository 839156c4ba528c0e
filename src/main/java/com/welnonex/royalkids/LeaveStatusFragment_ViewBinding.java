/*
 * Connects LeaveStatusFragment's spinners, date fields and list to the views with matching ids in
 * the inflated layout, and clears them again on unbind. Each lookup fails at once if a view with
 * that id is missing or has the wrong type, naming the field in the message. unbind may run only
 * once, since a second call finds the target already cleared and throws.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LeaveStatusFragment_ViewBinding implements Unbinder {
  private LeaveStatusFragment target;

  public LeaveStatusFragment_ViewBinding(LeaveStatusFragment target, View source) {
    this.target = target;

    target.mClassSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'mClassSpinner'", Spinner.class);
    target.mSectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'mSectionSpinner'", Spinner.class);
    target.fromDate = Utils.findRequiredViewAsType(source, R.id.fromDate, "field 'fromDate'", TextView.class);
    target.toDate = Utils.findRequiredViewAsType(source, R.id.toDate, "field 'toDate'", TextView.class);
    // The leave list is read from the view with id homework_list.
    target.mLeaveList = Utils.findRequiredViewAsType(source, R.id.homework_list, "field 'mLeaveList'", ListView.class);
  }

  @Override
  public void unbind() {
    LeaveStatusFragment target = this.target;
    // A null target means unbind already ran, and that repeat call is treated as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClassSpinner = null;
    target.mSectionSpinner = null;
    target.fromDate = null;
    target.toDate = null;
    target.mLeaveList = null;
  }
}
