/*
 * Connects NBMessageFragment's four view fields to views in its layout, and wires the two floating
 * buttons to composeMessage and youtubeUpload. Each button view is kept in its own field, so
 * unbind can remove its click listener as well as clear the fragment's fields.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnonex.royalkids.emptyrecycle.EmptyStateRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class NBMessageFragment_ViewBinding implements Unbinder {
  private NBMessageFragment target;

  private View view7f0a00d3;

  private View view7f0a03e7;

  public NBMessageFragment_ViewBinding(final NBMessageFragment target, View source) {
    this.target = target;

    target.messageList = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'messageList'", EmptyStateRecyclerView.class);
    View view;
    // Finding the view and casting it are separate steps, so the same view can fill the field and
    // also take the click listener.
    view = Utils.findRequiredView(source, R.id.compose_message, "field 'composeMessage' and method 'composeMessage'");
    target.composeMessage = Utils.castView(view, R.id.compose_message, "field 'composeMessage'", FloatingActionButton.class);
    view7f0a00d3 = view;
    // DebouncingOnClickListener ignores a click that follows too closely on one it has just
    // handled, so a double tap does not post the notice event twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.composeMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.youtubeUpload, "field 'youtubeUpload' and method 'youtubeUpload'");
    target.youtubeUpload = Utils.castView(view, R.id.youtubeUpload, "field 'youtubeUpload'", FloatingActionButton.class);
    view7f0a03e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.youtubeUpload();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NBMessageFragment target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageList = null;
    target.composeMessage = null;
    target.youtubeUpload = null;
    target.progressBar = null;

    // Removing the listeners drops their hold on the fragment, which each listener captured as
    // target.
    view7f0a00d3.setOnClickListener(null);
    view7f0a00d3 = null;
    view7f0a03e7.setOnClickListener(null);
    view7f0a03e7 = null;
  }
}
