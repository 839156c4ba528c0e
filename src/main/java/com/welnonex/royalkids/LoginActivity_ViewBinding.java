/*
 * Connects LoginActivity's view fields to the views in its layout and sends login button taps to
 * verifyLogin. unbind undoes all of it. Each lookup throws, naming the field, if the view is
 * missing or has the wrong type, and unbind may run only once.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set until unbind and null afterwards, which is how a second unbind is detected.
     */
    private LoginActivity target;

    /**
     * Kept apart from the target's loginButton field, because that field is cleared on unbind
     * while its click listener still has to be removed.
     */
    private View loginButtonView;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // With only the activity given, views are looked up in its whole window, so setContentView
        // must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.usernameEditText = Utils.findRequiredViewAsType(source, R.id.usernameEditText, "field 'usernameEditText'", EditText.class);
        target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
        View view;
        // The description text appears in the exception when the id is missing, naming both the
        // field and the click method that depend on it.
        view = Utils.findRequiredView(source, R.id.loginButton, "field 'loginButton' and method 'verifyLogin'");
        target.loginButton = Utils.castView(view, R.id.loginButton, "field 'loginButton'", Button.class);
        loginButtonView = view;
        // The debouncing listener drops a tap that follows another before the first has been
        // handled, so a double tap does not start two logins.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.verifyLogin();
            }
        });
        target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
        target.watchLive = Utils.findRequiredViewAsType(source, R.id.watchLive, "field 'watchLive'", LinearLayout.class);
        target.liveText = Utils.findRequiredViewAsType(source, R.id.liveText, "field 'liveText'", TextView.class);
        target.mRememberMe = Utils.findRequiredViewAsType(source, R.id.remember_me, "field 'mRememberMe'", CheckBox.class);
        target.academicYearSpinner = Utils.findRequiredViewAsType(source, R.id.academic_year_spinner, "field 'academicYearSpinner'", Spinner.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.toolbarTitle = null;
        target.usernameEditText = null;
        target.passwordEditText = null;
        target.loginButton = null;
        target.progressWheel = null;
        target.watchLive = null;
        target.liveText = null;
        target.mRememberMe = null;
        target.academicYearSpinner = null;

        // Removes the listener so the view no longer holds the activity through it.
        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
    }
}
