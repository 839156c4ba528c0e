/*
 * Binds the homework entry fragment's fields to their views by id, and clears those fields again
 * on unbind.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnonex.royalkids.utils.MultiSelectSpinner;
import com.pnikosis.materialishprogress.ProgressWheel;

public class HWEntryFragment_ViewBinding implements Unbinder {
  private HWEntryFragment target;

  /**
   * Finds each view by id and casts it to the field's type. The ButterKnife helper throws if a
   * view is missing or has the wrong type, so every id here must exist in the inflated layout.
   */
  public HWEntryFragment_ViewBinding(HWEntryFragment target, View source) {
    this.target = target;

    target.classSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'classSpinner'", Spinner.class);
    target.sectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'sectionSpinner'", MultiSelectSpinner.class);
    target.subjectSpinner = Utils.findRequiredViewAsType(source, R.id.subject_spinner, "field 'subjectSpinner'", Spinner.class);
    target.dateSelection = Utils.findRequiredViewAsType(source, R.id.date_selection, "field 'dateSelection'", TextView.class);
    target.userSpinner = Utils.findRequiredViewAsType(source, R.id.user_spinner, "field 'userSpinner'", Spinner.class);
    target.with = Utils.findRequiredViewAsType(source, R.id.with, "field 'with'", RadioButton.class);
    target.without = Utils.findRequiredViewAsType(source, R.id.without, "field 'without'", RadioButton.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", EditText.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.submitButton, "field 'submitButton'", Button.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
  }

  /**
   * Nulls every bound field so the fragment no longer holds its views. Clearing target first makes
   * a second call throw instead of running again.
   */
  @Override
  public void unbind() {
    HWEntryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.classSpinner = null;
    target.sectionSpinner = null;
    target.subjectSpinner = null;
    target.dateSelection = null;
    target.userSpinner = null;
    target.with = null;
    target.without = null;
    target.message = null;
    target.submitButton = null;
    target.progressWheel = null;
  }
}
