/*
 * Extends the newer compose screen with three image-preview view fields and no code of its own.
 */
package com.welnonex.royalkids;

import android.widget.ImageView;
import android.widget.TextView;

/** The older compose screen: the new one, plus the single image preview its binding names. */
public class ComposeMessageFragment extends ComposeMessageFragmentNew {

    ImageView previewImage;
    ImageView clearImage;
    TextView imageName;
}
