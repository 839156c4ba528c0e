/*
 * Connects each bound field of FeesStatementFragment to the view with the matching id in the
 * inflated layout, and clears those fields again on unbind. The constructor does all lookups at
 * once, so every id must exist in the layout. After unbind the fragment's view fields are null
 * until a new binding is made.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

public class FeesStatementFragment_ViewBinding implements Unbinder {
  private FeesStatementFragment target;

  /**
   * Each lookup fails with an exception naming the quoted field if the id is absent or the view is
   * not of the given class.
   */
  public FeesStatementFragment_ViewBinding(FeesStatementFragment target, View source) {
    this.target = target;

    target.fromDate = Utils.findRequiredViewAsType(source, R.id.fromDate, "field 'fromDate'", TextView.class);
    target.toDate = Utils.findRequiredViewAsType(source, R.id.toDate, "field 'toDate'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.cash = Utils.findRequiredViewAsType(source, R.id.cash, "field 'cash'", TextView.class);
    target.others = Utils.findRequiredViewAsType(source, R.id.others, "field 'others'", TextView.class);
    target.advance = Utils.findRequiredViewAsType(source, R.id.advance, "field 'advance'", TextView.class);
    target.payment = Utils.findRequiredViewAsType(source, R.id.payment, "field 'payment'", TextView.class);
    target.expenses = Utils.findRequiredViewAsType(source, R.id.expenses, "field 'expenses'", TextView.class);
    target.typeSpinner = Utils.findRequiredViewAsType(source, R.id.typeSpinner, "field 'typeSpinner'", Spinner.class);
    target.feesList = Utils.findRequiredViewAsType(source, R.id.feesList, "field 'feesList'", ListView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
  }

  @Override
  public void unbind() {
    FeesStatementFragment target = this.target;
    // Unbinding is allowed once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy.
    target.fromDate = null;
    target.toDate = null;
    target.total = null;
    target.cash = null;
    target.others = null;
    target.advance = null;
    target.payment = null;
    target.expenses = null;
    target.typeSpinner = null;
    target.feesList = null;
    target.progressWheel = null;
  }
}
