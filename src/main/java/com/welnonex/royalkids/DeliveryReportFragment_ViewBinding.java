/*
 * Connects DeliveryReportFragment's annotated fields to views in an inflated layout. The
 * constructor looks up the two spinners, the two date fields and the list by id, checking each
 * against its expected class. unbind clears the same five fields and may run only once; a second
 * call finds no target and throws.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DeliveryReportFragment_ViewBinding implements Unbinder {
  private DeliveryReportFragment target;

  /**
   * findRequiredViewAsType throws if an id is missing from source or the view has another type, so
   * a layout lacking any of these views fails here, at binding time.
   */
  public DeliveryReportFragment_ViewBinding(DeliveryReportFragment target, View source) {
    this.target = target;

    target.mClassSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'mClassSpinner'", Spinner.class);
    target.mSectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'mSectionSpinner'", Spinner.class);
    target.fromDate = Utils.findRequiredViewAsType(source, R.id.fromDate, "field 'fromDate'", TextView.class);
    target.toDate = Utils.findRequiredViewAsType(source, R.id.toDate, "field 'toDate'", TextView.class);
    target.mHomeworkList = Utils.findRequiredViewAsType(source, R.id.homework_list, "field 'mHomeworkList'", ListView.class);
  }

  @Override
  public void unbind() {
    DeliveryReportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClassSpinner = null;
    target.mSectionSpinner = null;
    target.fromDate = null;
    target.toDate = null;
    target.mHomeworkList = null;
  }
}
