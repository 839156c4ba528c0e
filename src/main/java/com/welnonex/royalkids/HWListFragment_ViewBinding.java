/*
 * Binds the homework list fragment's list and progress wheel to their views by id, and clears both
 * on unbind.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

public class HWListFragment_ViewBinding implements Unbinder {
  private HWListFragment target;

  /**
   * Each lookup throws if its id is missing from the layout or its view has a different type.
   */
  public HWListFragment_ViewBinding(HWListFragment target, View source) {
    this.target = target;

    target.hWList = Utils.findRequiredViewAsType(source, R.id.hw_list, "field 'hWList'", ListView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
  }

  /**
   * Clears target first so that a second unbind throws, then drops both view references.
   */
  @Override
  public void unbind() {
    HWListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hWList = null;
    target.progressWheel = null;
  }
}
