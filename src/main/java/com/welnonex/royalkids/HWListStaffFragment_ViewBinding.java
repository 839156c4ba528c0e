/*
 * Fills the view fields of HWListStaffFragment from an inflated layout and clears them again. The
 * constructor looks each view up by id and type, and it throws if a view is missing or of another
 * class. unbind nulls the same fields and may be called once.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

public class HWListStaffFragment_ViewBinding implements Unbinder {
  private HWListStaffFragment target;

  public HWListStaffFragment_ViewBinding(HWListStaffFragment target, View source) {
    this.target = target;

    target.hWList = Utils.findRequiredViewAsType(source, R.id.hw_list, "field 'hWList'", ListView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    target.classSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'classSpinner'", Spinner.class);
    target.sectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'sectionSpinner'", Spinner.class);
    target.dateSelection = Utils.findRequiredViewAsType(source, R.id.date_selection, "field 'dateSelection'", TextView.class);
  }

  @Override
  public void unbind() {
    HWListStaffFragment target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hWList = null;
    target.progressWheel = null;
    target.classSpinner = null;
    target.sectionSpinner = null;
    target.dateSelection = null;
  }
}
