/*
 * Connects EventFragment's event list field to its view. The constructor finds homework_list in
 * the inflated layout as a ListView, and unbind clears it, throwing if called a second time.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EventFragment_ViewBinding implements Unbinder {
  private EventFragment target;

  public EventFragment_ViewBinding(EventFragment target, View source) {
    this.target = target;

    // Throws when the layout has no homework_list view or that view is not a ListView.
    target.mHomeworkList = Utils.findRequiredViewAsType(source, R.id.homework_list, "field 'mHomeworkList'", ListView.class);
  }

  @Override
  public void unbind() {
    EventFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomeworkList = null;
  }
}
