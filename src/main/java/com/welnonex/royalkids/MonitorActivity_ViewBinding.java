/*
 * Connects MonitorActivity's annotated view fields to views found by ID, and clears them on
 * unbind. The one-argument constructor searches from the activity window's decor view, so the
 * content view must already be set, as onCreate does before ButterKnife.bind. unbind nulls the
 * five fields, and a second unbind throws IllegalStateException.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;

public class MonitorActivity_ViewBinding implements Unbinder {
    private MonitorActivity target;

    public MonitorActivity_ViewBinding(MonitorActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MonitorActivity_ViewBinding(MonitorActivity target, View source) {
        this.target = target;

        // Each lookup fails if the ID is missing or the view has another type, and the error names
        // the field.
        target.userImage = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", CircularImageView.class);
        target.classSection = Utils.findRequiredViewAsType(source, R.id.class_section, "field 'classSection'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.details_list_view, "field 'listView'", ListView.class);
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", Button.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        MonitorActivity target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userImage = null;
        target.classSection = null;
        target.listView = null;
        target.close = null;
        target.name = null;
    }
}
