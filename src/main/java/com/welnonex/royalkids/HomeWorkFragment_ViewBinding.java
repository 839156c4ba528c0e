/*
 * Connects HomeWorkFragment's fields to views of its inflated layout and wires the date label to
 * showCalenderView. Each view is found by id and checked by type, and a missing or mismatched view
 * throws. unbind nulls the fields and removes the click listener; it may run once per binding.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeWorkFragment_ViewBinding implements Unbinder {
  private HomeWorkFragment target;

  /**
   * Kept apart from the fragment's field, so that unbind can still reach the view after nulling
   * target.dateSelection.
   */
  private View dateSelectionView;

  public HomeWorkFragment_ViewBinding(final HomeWorkFragment target, View source) {
    this.target = target;

    target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextView.class);
    target.mMasterLayout = Utils.findRequiredViewAsType(source, R.id.master_layout, "field 'mMasterLayout'", LinearLayout.class);
    target.classSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'classSpinner'", Spinner.class);
    target.homeworkList = Utils.findRequiredViewAsType(source, R.id.homework_list, "field 'homeworkList'", ListView.class);
    View view;
    // One lookup serves both the field and the click method, which is why the error text names
    // both.
    view = Utils.findRequiredView(source, R.id.date_selection, "field 'dateSelection' and method 'showCalenderView'");
    target.dateSelection = Utils.castView(view, R.id.date_selection, "field 'dateSelection'", TextView.class);
    dateSelectionView = view;
    // DebouncingOnClickListener lets a click through only when no other click has just passed in
    // the same main-thread turn, so a fast double tap calls showCalenderView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCalenderView();
      }
    });
    target.sectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'sectionSpinner'", Spinner.class);
    target.mSubjectHeader = Utils.findRequiredViewAsType(source, R.id.subject_header, "field 'mSubjectHeader'", TextView.class);
    target.mHomeworkHeader = Utils.findRequiredViewAsType(source, R.id.homework_header, "field 'mHomeworkHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeWorkFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.secondText = null;
    target.mMasterLayout = null;
    target.classSpinner = null;
    target.homeworkList = null;
    target.dateSelection = null;
    target.sectionSpinner = null;
    target.mSubjectHeader = null;
    target.mHomeworkHeader = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    dateSelectionView.setOnClickListener(null);
    dateSelectionView = null;
  }
}
