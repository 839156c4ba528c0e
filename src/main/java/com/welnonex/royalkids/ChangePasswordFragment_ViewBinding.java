/*
 * Binds ChangePasswordFragment's fields to the views in a given root and connects the compose
 * button's click to changePassword. Unbind clears the fields and removes the click listener, so
 * the fragment can no longer be reached through that button.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
    private ChangePasswordFragment target;

    private View composeButtonView;

    public ChangePasswordFragment_ViewBinding(final ChangePasswordFragment target, View source) {
        this.target = target;

        target.mOldPassword = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'mOldPassword'", MaterialEditText.class);
        target.mNewPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'mNewPassword'", MaterialEditText.class);
        target.mConformPassword = Utils.findRequiredViewAsType(source, R.id.conform_password, "field 'mConformPassword'", MaterialEditText.class);
        View view;
        // One lookup serves both the field and the click handler. The view is also kept in
        // composeButtonView so that unbind can detach the listener after the field is nulled.
        view = Utils.findRequiredView(source, R.id.compose_button, "field 'mComposeButton' and method 'changePassword'");
        target.mComposeButton = Utils.castView(view, R.id.compose_button, "field 'mComposeButton'", Button.class);
        composeButtonView = view;
        // A debouncing listener collapses rapid repeated taps, so a double tap does not send two
        // change requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePassword();
            }
        });
    }

    @Override
    public void unbind() {
        ChangePasswordFragment target = this.target;
        // A second unbind throws, because target was already set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOldPassword = null;
        target.mNewPassword = null;
        target.mConformPassword = null;
        target.mComposeButton = null;

        // Detaching the listener stops a later click from calling into a fragment whose fields are
        // now null.
        composeButtonView.setOnClickListener(null);
        composeButtonView = null;
    }
}
