/*
 * Fills ten view fields of YoutubeUploadActivity by id when constructed and sets them back to null
 * in unbind. The activity must therefore have its content view in place before binding, and must
 * not touch those fields after unbinding.
 */
package com.welnonex.royalkids.youtube;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.welnonex.royalkids.R;
import com.welnonex.royalkids.utils.MultiSelectSpinner;

public class YoutubeUploadActivity_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can clear it; null marks that unbinding already happened.
     */
    private YoutubeUploadActivity target;

    public YoutubeUploadActivity_ViewBinding(YoutubeUploadActivity target) {
        // Searches the whole window through its decor view, the root that holds the content view.
        this(target, target.getWindow().getDecorView());
    }

    public YoutubeUploadActivity_ViewBinding(YoutubeUploadActivity target, View source) {
        this.target = target;

        // Utils here is butterknife.internal.Utils, not the app's preference class.
        // findRequiredViewAsType throws, naming the field, when the id is absent or the view has
        // another type, so a layout change fails at binding rather than later.
        target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressBar.class);
        target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", MaterialEditText.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", MaterialEditText.class);
        target.typeSpinner = Utils.findRequiredViewAsType(source, R.id.type_spinner, "field 'typeSpinner'", Spinner.class);
        target.mClassSection = Utils.findRequiredViewAsType(source, R.id.class_section, "field 'mClassSection'", LinearLayout.class);
        target.classSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'classSpinner'", Spinner.class);
        target.sectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'sectionSpinner'", Spinner.class);
        target.nameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameLayout'", LinearLayout.class);
        target.individualSpinner = Utils.findRequiredViewAsType(source, R.id.individual_spinner, "field 'individualSpinner'", MultiSelectSpinner.class);
        target.sectionLayout = Utils.findRequiredViewAsType(source, R.id.section_layout, "field 'sectionLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        YoutubeUploadActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any later call hits the guard above.
        this.target = null;

        target.progressWheel = null;
        target.subject = null;
        target.message = null;
        target.typeSpinner = null;
        target.mClassSection = null;
        target.classSpinner = null;
        target.sectionSpinner = null;
        target.nameLayout = null;
        target.individualSpinner = null;
        target.sectionLayout = null;
    }
}
