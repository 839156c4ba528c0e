/*
 * Binds MonitorStudentActivity's annotated view fields by looking up each id under a root view and
 * assigning the typed view. The one-argument constructor uses the activity window's decor view as
 * that root. unbind nulls the same five fields and the stored target.
 */
package com.welnonex.royalkids;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;

public class MonitorStudentActivity_ViewBinding implements Unbinder {
    private MonitorStudentActivity target;

    @UiThread
    public MonitorStudentActivity_ViewBinding(MonitorStudentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MonitorStudentActivity_ViewBinding(MonitorStudentActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, so a
        // layout change without matching ids fails here.
        target.userImage = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", CircularImageView.class);
        target.classSection = Utils.findRequiredViewAsType(source, R.id.class_section, "field 'classSection'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.details_list_view, "field 'listView'", ListView.class);
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", Button.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        MonitorStudentActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later call is detected by the null check above.
        this.target = null;

        target.userImage = null;
        target.classSection = null;
        target.listView = null;
        target.close = null;
        target.name = null;
    }
}
