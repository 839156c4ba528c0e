/*
 * Looks up the views of ReplayActivityNew's layout by resource id and stores them in the
 * activity's fields, then clears those fields again on unbind. The views are looked up once, in
 * the constructor. Only unbind clears the fields, and it can run once per binding.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

public class ReplayActivityNew_ViewBinding implements Unbinder {
  private ReplayActivityNew target;

  /**
   * With no root view given, the search starts at the window's decor view, so the activity's
   * content must already be set when this runs.
   */
  public ReplayActivityNew_ViewBinding(ReplayActivityNew target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReplayActivityNew_ViewBinding(ReplayActivityNew target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name only labels that error.
    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", MaterialEditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", MaterialEditText.class);
    target.uploadImage = Utils.findRequiredViewAsType(source, R.id.upload_image, "field 'uploadImage'", ImageView.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.composeButton = Utils.findRequiredViewAsType(source, R.id.compose_button, "field 'composeButton'", Button.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'imageLayout'", LinearLayout.class);
    target.videoFrame = Utils.findRequiredViewAsType(source, R.id.videoFrame, "field 'videoFrame'", FrameLayout.class);
    target.fileFrame = Utils.findRequiredViewAsType(source, R.id.fileFrame, "field 'fileFrame'", FrameLayout.class);
    target.fileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'fileName'", TextView.class);
    target.fileView = Utils.findRequiredViewAsType(source, R.id.fileView, "field 'fileView'", ImageView.class);
    // The field is mVideoView but the layout id is videoView, so renaming either side breaks this
    // lookup.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VideoView.class);
  }

  @Override
  public void unbind() {
    ReplayActivityNew target = this.target;
    // A second unbind fails loudly instead of silently nulling fields that may since have been
    // rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its reference before clearing the fields, so an exception in the steps
    // below still leaves it marked as cleared.
    this.target = null;

    target.subject = null;
    target.message = null;
    target.uploadImage = null;
    target.toolbar_title = null;
    target.composeButton = null;
    target.imageLayout = null;
    target.videoFrame = null;
    target.fileFrame = null;
    target.fileName = null;
    target.fileView = null;
    target.mVideoView = null;
  }
}
