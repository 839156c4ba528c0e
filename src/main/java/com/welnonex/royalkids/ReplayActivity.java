/*
 * Behaves exactly as ReplayActivityNew and adds only two image views and a text label field.
 */
package com.welnonex.royalkids;

import android.widget.ImageView;
import android.widget.TextView;

/** The older reply screen: the new one, plus the single image preview its binding names. */
public class ReplayActivity extends ReplayActivityNew {

    ImageView previewImage;
    ImageView clearImage;
    TextView imageName;
}
