/*
 * Binds ComposeMessageFragmentNew's spinners, labels, layouts, text inputs, media views and two
 * buttons to views in a given root view. It connects the upload_image click to uploadPhoto and the
 * compose_button click to composeMessage. Each lookup requires a view of the declared type under
 * that id, so a missing or mistyped view fails during binding, not later. Unbind reverses
 * everything: it nulls every field and detaches both click listeners, and it may be called only
 * once.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnonex.royalkids.utils.MultiSelectSpinner;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ComposeMessageFragmentNew_ViewBinding implements Unbinder {
    private ComposeMessageFragmentNew target;

    /**
     * The two clickable views are kept apart from the fragment's fields so that unbind can still
     * reach them to remove their listeners.
     */
    private View uploadImageView;
    private View composeButtonView;

    public ComposeMessageFragmentNew_ViewBinding(final ComposeMessageFragmentNew target, View source) {
        this.target = target;

        target.typeSpinner = Utils.findRequiredViewAsType(source, R.id.type_spinner, "field 'typeSpinner'", Spinner.class);
        target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextView.class);
        target.classSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'classSpinner'", Spinner.class);
        target.thirdText = Utils.findRequiredViewAsType(source, R.id.third_text, "field 'thirdText'", TextView.class);
        target.sectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'sectionSpinner'", Spinner.class);
        target.sectionLayout = Utils.findRequiredViewAsType(source, R.id.section_layout, "field 'sectionLayout'", LinearLayout.class);
        target.fourthText = Utils.findRequiredViewAsType(source, R.id.fourth_text, "field 'fourthText'", TextView.class);
        // The individual_spinner view must be a MultiSelectSpinner, not a plain Spinner, otherwise
        // the type check here fails.
        target.individualSpinner = Utils.findRequiredViewAsType(source, R.id.individual_spinner, "field 'individualSpinner'", MultiSelectSpinner.class);
        target.nameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameLayout'", LinearLayout.class);
        target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", MaterialEditText.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", MaterialEditText.class);
        View view;
        // upload_image acts both as the image field and as the click source, so it is looked up
        // once and cast afterwards.
        view = Utils.findRequiredView(source, R.id.upload_image, "field 'uploadImage' and method 'uploadPhoto'");
        target.uploadImage = Utils.castView(view, R.id.upload_image, "field 'uploadImage'", ImageView.class);
        uploadImageView = view;
        // The debouncing listener passes at most one call to uploadPhoto from a burst of quick
        // taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.uploadPhoto();
            }
        });
        view = Utils.findRequiredView(source, R.id.compose_button, "field 'composeButton' and method 'composeMessage'");
        target.composeButton = Utils.castView(view, R.id.compose_button, "field 'composeButton'", Button.class);
        composeButtonView = view;
        // The compose button is debounced the same way, so one burst of taps gives a single
        // composeMessage call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.composeMessage();
            }
        });
        // The remaining layouts and media views have no click handling, so only the fields are
        // set.
        target.mClassSection = Utils.findRequiredViewAsType(source, R.id.class_section, "field 'mClassSection'", LinearLayout.class);
        target.imageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'imageLayout'", LinearLayout.class);
        target.videoFrame = Utils.findRequiredViewAsType(source, R.id.videoFrame, "field 'videoFrame'", FrameLayout.class);
        target.fileFrame = Utils.findRequiredViewAsType(source, R.id.fileFrame, "field 'fileFrame'", FrameLayout.class);
        target.fileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'fileName'", TextView.class);
        target.fileView = Utils.findRequiredViewAsType(source, R.id.fileView, "field 'fileView'", ImageView.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VideoView.class);
    }

    @Override
    public void unbind() {
        ComposeMessageFragmentNew target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any further unbind call throw, instead of silently unbinding
        // twice.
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
        target.composeButton = null;
        target.mClassSection = null;
        target.imageLayout = null;
        target.videoFrame = null;
        target.fileFrame = null;
        target.fileName = null;
        target.fileView = null;
        target.mVideoView = null;

        // Listeners are removed after the fields are nulled. Both clickable views are still held
        // here, so the order is safe, and afterwards neither click can reach the fragment.
        uploadImageView.setOnClickListener(null);
        uploadImageView = null;
        composeButtonView.setOnClickListener(null);
        composeButtonView = null;
    }
}
