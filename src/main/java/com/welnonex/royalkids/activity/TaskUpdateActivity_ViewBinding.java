/*
 * Connects each @BindView field of TaskUpdateActivity to its view and later releases them. The
 * constructor looks up every id under a root view, which by default is the window's decor view.
 * Butter Knife's findRequiredViewAsType throws when a view is missing or of another type, naming
 * the field in its message. unbind sets the same fields back to null and may run only once.
 */
package com.welnonex.royalkids.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnonex.royalkids.R;
import com.welnonex.royalkids.utils.MultiSelectSpinner;
import com.rengwuxian.materialedittext.MaterialEditText;

public class TaskUpdateActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as cleared.
     */
    private TaskUpdateActivity target;

    public TaskUpdateActivity_ViewBinding(TaskUpdateActivity target) {
        // Searches the whole window, so the content view must be set before this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    public TaskUpdateActivity_ViewBinding(TaskUpdateActivity target, View source) {
        this.target = target;

        // The description strings name the target field, so a failed lookup reports which binding
        // broke.
        target.typeSpinner = Utils.findRequiredViewAsType(source, R.id.type_spinner, "field 'typeSpinner'", Spinner.class);
        target.classSpinner = Utils.findRequiredViewAsType(source, R.id.class_spinner, "field 'classSpinner'", Spinner.class);
        target.sectionSpinner = Utils.findRequiredViewAsType(source, R.id.section_spinner, "field 'sectionSpinner'", Spinner.class);
        target.sectionLayout = Utils.findRequiredViewAsType(source, R.id.section_layout, "field 'sectionLayout'", LinearLayout.class);
        target.individualSpinner = Utils.findRequiredViewAsType(source, R.id.individual_spinner, "field 'individualSpinner'", MultiSelectSpinner.class);
        target.nameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameLayout'", LinearLayout.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", MaterialEditText.class);
        target.updateTask = Utils.findRequiredViewAsType(source, R.id.updateTask, "field 'updateTask'", Button.class);
        target.mClassSection = Utils.findRequiredViewAsType(source, R.id.class_section, "field 'mClassSection'", LinearLayout.class);
        target.userText = Utils.findRequiredViewAsType(source, R.id.userText, "field 'userText'", TextView.class);
        target.descriptionText = Utils.findRequiredViewAsType(source, R.id.descriptionText, "field 'descriptionText'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.givenBy = Utils.findRequiredViewAsType(source, R.id.givenBy, "field 'givenBy'", TextView.class);
        target.open = Utils.findRequiredViewAsType(source, R.id.open, "field 'open'", RadioButton.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RadioButton.class);
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", RadioButton.class);
        target.completeBy = Utils.findRequiredViewAsType(source, R.id.completeBy, "field 'completeBy'", TextView.class);
        target.reAssign = Utils.findRequiredViewAsType(source, R.id.reAssign, "field 'reAssign'", Switch.class);
        target.assignlayout = Utils.findRequiredViewAsType(source, R.id.assignlayout, "field 'assignlayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TaskUpdateActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to its views; any later use of them
        // throws a NullPointerException.
        target.typeSpinner = null;
        target.classSpinner = null;
        target.sectionSpinner = null;
        target.sectionLayout = null;
        target.individualSpinner = null;
        target.nameLayout = null;
        target.message = null;
        target.updateTask = null;
        target.mClassSection = null;
        target.userText = null;
        target.descriptionText = null;
        target.imageView = null;
        target.givenBy = null;
        target.open = null;
        target.progress = null;
        target.close = null;
        target.completeBy = null;
        target.reAssign = null;
        target.assignlayout = null;
    }
}
