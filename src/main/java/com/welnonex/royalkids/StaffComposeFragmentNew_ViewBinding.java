/*
 * Binds the compose fragment's views and click handlers from a view tree, in the ButterKnife
 * manner. The constructor looks up each required view by id and type, stores it in the fragment's
 * field, and wires the send and camera views to composeMessage and uploadPhoto. unbind undoes all
 * of this exactly once, and the fragment must not use these fields afterwards.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.welnonex.royalkids.utils.MultiSelectSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StaffComposeFragmentNew_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is what makes a second unbind fail.
     */
    private StaffComposeFragmentNew target;

    /**
     * Kept only so that unbind can detach the click listeners.
     */
    private View sendView;
    private View cameraIconView;

    /**
     * source is the root under which the ids are searched. The fragment's fields must accept
     * exactly these view types.
     */
    public StaffComposeFragmentNew_ViewBinding(final StaffComposeFragmentNew target, View source) {
        this.target = target;

        // A missing id, or a view of another class, throws at once with the quoted field name in
        // the message. So a layout change fails here rather than later inside the fragment.
        target.typeSpinner = Utils.findRequiredViewAsType(source, R.id.type_spinner, "field 'typeSpinner'", Spinner.class);
        target.classSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'classSpinner'", Spinner.class);
        target.sectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'sectionSpinner'", Spinner.class);
        target.mClassSection = Utils.findRequiredViewAsType(source, R.id.class_section, "field 'mClassSection'", LinearLayout.class);
        target.nameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameLayout'", LinearLayout.class);
        target.sectionLayout = Utils.findRequiredViewAsType(source, R.id.section_layout, "field 'sectionLayout'", LinearLayout.class);
        target.individualSpinner = Utils.findRequiredViewAsType(source, R.id.individual_spinner, "field 'individualSpinner'", MultiSelectSpinner.class);
        target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", MaterialEditText.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", MaterialEditText.class);
        target.videoFrame = Utils.findRequiredViewAsType(source, R.id.videoFrame, "field 'videoFrame'", FrameLayout.class);
        target.fileFrame = Utils.findRequiredViewAsType(source, R.id.fileFrame, "field 'fileFrame'", FrameLayout.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VideoView.class);
        target.imageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'imageLayout'", LinearLayout.class);
        target.fileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'fileName'", TextView.class);
        target.fileView = Utils.findRequiredViewAsType(source, R.id.fileView, "field 'fileView'", ImageView.class);
        target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextView.class);
        target.thirdText = Utils.findRequiredViewAsType(source, R.id.third_text, "field 'thirdText'", TextView.class);
        target.fourthText = Utils.findRequiredViewAsType(source, R.id.fourth_text, "field 'fourthText'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.send, "method 'composeMessage'");
        sendView = view;
        // Debounced, so a quick double tap calls composeMessage only once. The listener holds the
        // final constructor parameter rather than this.target, so it keeps working until unbind
        // removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.composeMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.cameraIcon, "method 'uploadPhoto'");
        cameraIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.uploadPhoto();
            }
        });
    }

    @Override
    public void unbind() {
        StaffComposeFragmentNew target = this.target;
        // Calling unbind twice throws IllegalStateException instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the object counts as unbound even if a later step throws.
        this.target = null;

        // Nulling the fields lets the fragment outlive its views without keeping them in memory.
        target.typeSpinner = null;
        target.classSpinner = null;
        target.sectionSpinner = null;
        target.mClassSection = null;
        target.nameLayout = null;
        target.sectionLayout = null;
        target.individualSpinner = null;
        target.subject = null;
        target.message = null;
        target.videoFrame = null;
        target.fileFrame = null;
        target.mVideoView = null;
        target.imageLayout = null;
        target.fileName = null;
        target.fileView = null;
        target.secondText = null;
        target.thirdText = null;
        target.fourthText = null;

        // Removing the listeners drops their hold on the fragment through the captured target.
        sendView.setOnClickListener(null);
        sendView = null;
        cameraIconView.setOnClickListener(null);
        cameraIconView = null;
    }
}
