/*
 * A ButterKnife binder for ComposeMessageFragment. The constructor looks up each view by id in the
 * given source view and stores it in the fragment's fields. It also attaches click listeners: the
 * upload image calls uploadPhoto, and the compose button calls composeMessage. unbind clears those
 * fields and listeners, and it can run only once for each binder.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnonex.royalkids.utils.MultiSelectSpinner;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Holds the fragment until unbind runs. The field becomes null at that point, which is how a
 * second unbind call is detected.
 */
public class ComposeMessageFragment_ViewBinding implements Unbinder {
  private ComposeMessageFragment target;

  /**
   * Keeps the upload-image view so that unbind can remove its click listener after the fragment's
   * field has been cleared.
   */
  private View view7f0a03b7;

  /**
   * Keeps the compose-button view for the same reason, so that its listener can be removed in
   * unbind.
   */
  private View view7f0a00d2;

  /**
   * Every lookup is a required one, so a layout without one of these ids makes binding fail with
   * an exception instead of leaving a null field. The quoted strings only name the field in that
   * error message.
   */
  public ComposeMessageFragment_ViewBinding(final ComposeMessageFragment target, View source) {
    this.target = target;

    View view;
    target.typeSpinner = Utils.findRequiredViewAsType(source, R.id.type_spinner, "field 'typeSpinner'", Spinner.class);
    target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextView.class);
    target.classSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'classSpinner'", Spinner.class);
    target.thirdText = Utils.findRequiredViewAsType(source, R.id.third_text, "field 'thirdText'", TextView.class);
    target.sectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'sectionSpinner'", Spinner.class);
    target.sectionLayout = Utils.findRequiredViewAsType(source, R.id.section_layout, "field 'sectionLayout'", LinearLayout.class);
    target.fourthText = Utils.findRequiredViewAsType(source, R.id.fourth_text, "field 'fourthText'", TextView.class);
    target.individualSpinner = Utils.findRequiredViewAsType(source, R.id.individual_spinner, "field 'individualSpinner'", MultiSelectSpinner.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameLayout'", LinearLayout.class);
    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", MaterialEditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", MaterialEditText.class);
    // The view is fetched untyped first because it serves two purposes: it is cast for the field,
    // and it also gets a listener.
    view = Utils.findRequiredView(source, R.id.upload_image, "field 'uploadImage' and method 'uploadPhoto'");
    target.uploadImage = Utils.castView(view, R.id.upload_image, "field 'uploadImage'", ImageView.class);
    view7f0a03b7 = view;
    // The debouncing listener ignores quick repeat taps, so a burst of clicks does not start
    // several uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.uploadPhoto();
      }
    });
    target.clearImage = Utils.findRequiredViewAsType(source, R.id.clearImage, "field 'clearImage'", ImageView.class);
    target.imageName = Utils.findRequiredViewAsType(source, R.id.imageName, "field 'imageName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.compose_button, "field 'composeButton' and method 'composeMessage'");
    target.composeButton = Utils.castView(view, R.id.compose_button, "field 'composeButton'", Button.class);
    view7f0a00d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.composeMessage();
      }
    });
    target.mClassSection = Utils.findRequiredViewAsType(source, R.id.class_section, "field 'mClassSection'", LinearLayout.class);
    target.previewImage = Utils.findRequiredViewAsType(source, R.id.previewImage, "field 'previewImage'", ImageView.class);
  }

  /**
   * Clears the fields in the same order they were bound. It then detaches the two listeners so
   * that the views no longer point back to the fragment.
   */
  @Override
  public void unbind() {
    ComposeMessageFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeSpinner = null;
    target.secondText = null;
    target.classSpinner = null;
    target.thirdText = null;
    target.sectionSpinner = null;
    target.sectionLayout = null;
    target.fourthText = null;
    target.individualSpinner = null;
    target.nameLayout = null;
    target.subject = null;
    target.message = null;
    target.uploadImage = null;
    target.clearImage = null;
    target.imageName = null;
    target.composeButton = null;
    target.mClassSection = null;
    target.previewImage = null;

    view7f0a03b7.setOnClickListener(null);
    view7f0a03b7 = null;
    view7f0a00d2.setOnClickListener(null);
    view7f0a00d2 = null;
  }
}
