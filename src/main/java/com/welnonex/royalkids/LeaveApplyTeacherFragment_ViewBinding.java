/*
 * Connects LeaveApplyTeacherFragment's view fields to the views with matching ids in the inflated
 * layout, and clears them again on unbind. Each lookup fails at once if a view with that id is
 * missing or is not of the expected type, naming the field in the message. unbind may run only
 * once: a second call throws because the target has already been cleared.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LeaveApplyTeacherFragment_ViewBinding implements Unbinder {
  private LeaveApplyTeacherFragment target;

  public LeaveApplyTeacherFragment_ViewBinding(LeaveApplyTeacherFragment target, View source) {
    this.target = target;

    target.leavelist = Utils.findRequiredViewAsType(source, R.id.leavelist, "field 'leavelist'", ListView.class);
    target.applyButton = Utils.findRequiredViewAsType(source, R.id.applyButton, "field 'applyButton'", Button.class);
    target.applied = Utils.findRequiredViewAsType(source, R.id.applied, "field 'applied'", TextView.class);
    target.approved = Utils.findRequiredViewAsType(source, R.id.approved, "field 'approved'", TextView.class);
    target.rejected = Utils.findRequiredViewAsType(source, R.id.rejected, "field 'rejected'", TextView.class);
  }

  @Override
  public void unbind() {
    LeaveApplyTeacherFragment target = this.target;
    // The target reference doubles as the bound flag, so calling unbind twice is reported as an
    // error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leavelist = null;
    target.applyButton = null;
    target.applied = null;
    target.approved = null;
    target.rejected = null;
  }
}
