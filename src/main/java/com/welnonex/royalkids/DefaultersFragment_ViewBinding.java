/*
 * A ButterKnife binder for DefaultersFragment. The constructor assigns each @BindView field from
 * the inflated view by id, and unbind sets them all back to null. There are no click listeners
 * here; the fragment wires its own spinner and list listeners after binding.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * A binder can be unbound once only. After the first unbind, target is null and a second call
 * throws.
 */
public class DefaultersFragment_ViewBinding implements Unbinder {
  private DefaultersFragment target;

  /**
   * Each lookup is required, so a missing id or a view of the wrong type fails binding with an
   * exception instead of leaving a null field.
   */
  public DefaultersFragment_ViewBinding(DefaultersFragment target, View source) {
    this.target = target;

    target.mClassSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'mClassSpinner'", Spinner.class);
    target.mSecondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'mSecondText'", TextView.class);
    target.mSectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'mSectionSpinner'", Spinner.class);
    target.mMasterLayout = Utils.findRequiredViewAsType(source, R.id.master_layout, "field 'mMasterLayout'", LinearLayout.class);
    target.mStudentsList = Utils.findRequiredViewAsType(source, R.id.students_list, "field 'mStudentsList'", ListView.class);
    target.positive = Utils.findRequiredViewAsType(source, R.id.positive, "field 'positive'", RadioButton.class);
    target.codeOfContuct = Utils.findRequiredViewAsType(source, R.id.codeOfContuct, "field 'codeOfContuct'", RadioButton.class);
  }

  @Override
  public void unbind() {
    DefaultersFragment target = this.target;
    // Throws if unbind already ran, since target was cleared on that first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClassSpinner = null;
    target.mSecondText = null;
    target.mSectionSpinner = null;
    target.mMasterLayout = null;
    target.mStudentsList = null;
    target.positive = null;
    target.codeOfContuct = null;
  }
}
