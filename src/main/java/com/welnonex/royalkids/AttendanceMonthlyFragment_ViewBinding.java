/*
 * Binds the fragment's calendar container and progress wheel from the inflated view, and clears
 * both fields again on unbind.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

public class AttendanceMonthlyFragment_ViewBinding implements Unbinder {
    private AttendanceMonthlyFragment target;

    @UiThread
    public AttendanceMonthlyFragment_ViewBinding(AttendanceMonthlyFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if either id is missing or has another view type, so a
        // mismatched layout fails at bind time.
        target.calendar1 = Utils.findRequiredViewAsType(source, R.id.calendar1, "field 'calendar1'", LinearLayout.class);
        target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AttendanceMonthlyFragment target = this.target;
        // unbind works once; a second call throws because target was cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.calendar1 = null;
        target.progressWheel = null;
    }
}
