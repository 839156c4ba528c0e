/*
 * Same binding scheme as the newer replay screen, for ReplayActivity's eight views, which include
 * an image preview and a clear icon. Each view is found once at construction and set to null once
 * in unbind.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

public class ReplayActivity_ViewBinding implements Unbinder {
  private ReplayActivity target;

  public ReplayActivity_ViewBinding(ReplayActivity target) {
    // Uses the decor view as the search root, so this must run after the activity's layout is set.
    this(target, target.getWindow().getDecorView());
  }

  public ReplayActivity_ViewBinding(ReplayActivity target, View source) {
    this.target = target;

    // Each lookup throws on a missing or wrongly typed view, so the layout must contain every id
    // bound here.
    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", MaterialEditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", MaterialEditText.class);
    target.uploadImage = Utils.findRequiredViewAsType(source, R.id.upload_image, "field 'uploadImage'", ImageView.class);
    target.clearImage = Utils.findRequiredViewAsType(source, R.id.clearImage, "field 'clearImage'", ImageView.class);
    target.imageName = Utils.findRequiredViewAsType(source, R.id.imageName, "field 'imageName'", TextView.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.composeButton = Utils.findRequiredViewAsType(source, R.id.compose_button, "field 'composeButton'", Button.class);
    target.previewImage = Utils.findRequiredViewAsType(source, R.id.previewImage, "field 'previewImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReplayActivity target = this.target;
    // Calling unbind twice throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the activity object lives on.
    target.subject = null;
    target.message = null;
    target.uploadImage = null;
    target.clearImage = null;
    target.imageName = null;
    target.toolbar_title = null;
    target.composeButton = null;
    target.previewImage = null;
  }
}
