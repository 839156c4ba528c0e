/*
 * Binds the student compose fragment's subject, message, teacher picker and attachment views from
 * a view tree. It also wires the send and upload views to composeMessage and uploadPhoto. Each
 * construction pairs with one unbind, which clears the fields and listeners; a second unbind
 * throws.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.welnonex.royalkids.utils.MultiSelectSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StudentComposeFragmentNew_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private StudentComposeFragmentNew target;

    /**
     * Held only so that unbind can remove the listeners set on these views.
     */
    private View btnsendView;
    private View uploadPhotoView;

    public StudentComposeFragmentNew_ViewBinding(final StudentComposeFragmentNew target, View source) {
        this.target = target;

        // Each lookup throws immediately if the id is absent from source or the view is not of the
        // stated class. The quoted text names the field in that error.
        target.mSubject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'mSubject'", MaterialEditText.class);
        target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", MaterialEditText.class);
        target.mTecherSpinner = Utils.findRequiredViewAsType(source, R.id.techer_spinner, "field 'mTecherSpinner'", MultiSelectSpinner.class);
        target.videoFrame = Utils.findRequiredViewAsType(source, R.id.videoFrame, "field 'videoFrame'", FrameLayout.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VideoView.class);
        target.imageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'imageLayout'", LinearLayout.class);
        target.fileFrame = Utils.findRequiredViewAsType(source, R.id.fileFrame, "field 'fileFrame'", FrameLayout.class);
        target.fileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'fileName'", TextView.class);
        target.fileView = Utils.findRequiredViewAsType(source, R.id.fileView, "field 'fileView'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btnsend, "method 'composeMessage'");
        btnsendView = view;
        // Clicks are debounced, so a fast double tap sends only once. The target used here is the
        // constructor's final parameter.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.composeMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.uploadPhoto, "method 'uploadPhoto'");
        uploadPhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.uploadPhoto();
            }
        });
    }

    @Override
    public void unbind() {
        StudentComposeFragmentNew target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the object is marked unbound even if a later line fails.
        this.target = null;

        target.mSubject = null;
        target.mMessage = null;
        target.mTecherSpinner = null;
        target.videoFrame = null;
        target.mVideoView = null;
        target.imageLayout = null;
        target.fileFrame = null;
        target.fileName = null;
        target.fileView = null;

        // Detaching the listeners stops the views from keeping the fragment reachable.
        btnsendView.setOnClickListener(null);
        btnsendView = null;
        uploadPhotoView.setOnClickListener(null);
        uploadPhotoView = null;
    }
}
