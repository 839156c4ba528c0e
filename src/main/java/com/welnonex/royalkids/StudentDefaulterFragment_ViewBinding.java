/*
 * Holds ButterKnife's view binding for StudentDefaulterFragment. The constructor finds each
 * required view in the inflated source by id and writes it into the fragment's matching field,
 * failing if a view is missing or has the wrong type. unbind clears those fields and its own
 * target.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StudentDefaulterFragment_ViewBinding implements Unbinder {
  private StudentDefaulterFragment target;

  public StudentDefaulterFragment_ViewBinding(StudentDefaulterFragment target, View source) {
    this.target = target;

    target.defaulter_list = Utils.findRequiredViewAsType(source, R.id.defaulter_list, "field 'defaulter_list'", ListView.class);
    target.roll_no = Utils.findRequiredViewAsType(source, R.id.roll_no, "field 'roll_no'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentDefaulterFragment target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.defaulter_list = null;
    target.roll_no = null;
    target.name = null;
    target.ok = null;
  }
}
