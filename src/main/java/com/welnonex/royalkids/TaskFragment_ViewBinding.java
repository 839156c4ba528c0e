/*
 * Holds ButterKnife's view binding for TaskFragment. The constructor looks up the task list, the
 * new-task button and the progress bar in the source view by id and assigns them to the fragment's
 * fields, failing if any is missing or of the wrong type. unbind nulls these fields and the
 * target, so calling it twice throws.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnonex.royalkids.emptyrecycle.EmptyStateRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class TaskFragment_ViewBinding implements Unbinder {
  private TaskFragment target;

  public TaskFragment_ViewBinding(TaskFragment target, View source) {
    this.target = target;

    target.taskList = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'taskList'", EmptyStateRecyclerView.class);
    target.newtask = Utils.findRequiredViewAsType(source, R.id.new_task, "field 'newtask'", FloatingActionButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskList = null;
    target.newtask = null;
    target.progressBar = null;
  }
}
