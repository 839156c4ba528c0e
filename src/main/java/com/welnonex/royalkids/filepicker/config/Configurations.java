/*
 * Immutable options for the file picker, made by the nested Builder and passed between activities
 * as a Parcelable. The builder holds the defaults and clamps the maximum. build copies the
 * preselected list, so later builder changes leave built objects alone. writeToParcel and the
 * Parcel constructor must write and read the same fields in the same order and encoding, with
 * booleans as the ints 1 and 0.
 */
package com.welnonex.royalkids.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnonex.royalkids.filepicker.model.MediaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * What the file picker shows and how many files it lets the user choose; passed to
 * FilePickerActivity in the extra "CONFIGS". The capture flags are kept but the picker offers
 * no camera capture.
 */
public class Configurations implements Parcelable {

    private final boolean checkPermission;
    private final ArrayList<MediaFile> selectedMediaFiles;
    private final boolean imageCapture;
    private final boolean videoCapture;
    private final boolean showImages;
    private final boolean showVideos;
    private final boolean showAudios;
    private final boolean showFiles;
    private final boolean skipZeroSizeFiles;
    private final int maxSelection;

    private Configurations(Builder builder) {
        checkPermission = builder.checkPermission;
        // Copied so a builder reused after build cannot change this object.
        selectedMediaFiles = new ArrayList<>(builder.selectedMediaFiles);
        imageCapture = builder.imageCapture;
        videoCapture = builder.videoCapture;
        showImages = builder.showImages;
        showVideos = builder.showVideos;
        showAudios = builder.showAudios;
        showFiles = builder.showFiles;
        skipZeroSizeFiles = builder.skipZeroSizeFiles;
        maxSelection = builder.maxSelection;
    }

    protected Configurations(Parcel in) {
        checkPermission = in.readInt() != 0;
        // Pairs with writeTypedList in writeToParcel and rebuilds each entry through
        // MediaFile.CREATOR.
        selectedMediaFiles = in.createTypedArrayList(MediaFile.CREATOR);
        imageCapture = in.readInt() != 0;
        videoCapture = in.readInt() != 0;
        showImages = in.readInt() != 0;
        showVideos = in.readInt() != 0;
        showAudios = in.readInt() != 0;
        showFiles = in.readInt() != 0;
        skipZeroSizeFiles = in.readInt() != 0;
        // Read back as written, with no clamping.
        maxSelection = in.readInt();
    }

    public boolean isCheckPermission() {
        return checkPermission;
    }

    /**
     * Returns the held list itself, so a caller that changes it changes this object.
     */
    public ArrayList<MediaFile> getSelectedMediaFiles() {
        return selectedMediaFiles;
    }

    public boolean isShowImages() {
        return showImages;
    }

    public boolean isShowVideos() {
        return showVideos;
    }

    public boolean isShowAudios() {
        return showAudios;
    }

    public boolean isShowFiles() {
        return showFiles;
    }

    public boolean isSkipZeroSizeFiles() {
        return skipZeroSizeFiles;
    }

    /** The most files the user may choose; at least 1. */
    public int getMaxSelection() {
        return maxSelection;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(checkPermission ? 1 : 0);
        // Written in the same order the Parcel constructor reads; a new field must go in at the
        // same place in both.
        dest.writeTypedList(selectedMediaFiles);
        dest.writeInt(imageCapture ? 1 : 0);
        dest.writeInt(videoCapture ? 1 : 0);
        dest.writeInt(showImages ? 1 : 0);
        dest.writeInt(showVideos ? 1 : 0);
        dest.writeInt(showAudios ? 1 : 0);
        dest.writeInt(showFiles ? 1 : 0);
        dest.writeInt(skipZeroSizeFiles ? 1 : 0);
        dest.writeInt(maxSelection);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract so Android can rebuild instances from a Parcel, as the
     * picker's getParcelableExtra does.
     */
    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            return new Configurations(in);
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    /** Builds a Configurations; by default it shows images only and allows one file. */
    public static class Builder {
        /**
         * Off by default, so the picker asks for no permission unless told to.
         */
        private boolean checkPermission;
        /**
         * Kept apart from any list passed in; setSelectedMediaFiles copies into it.
         */
        private final ArrayList<MediaFile> selectedMediaFiles = new ArrayList<>();
        private boolean imageCapture;
        private boolean videoCapture;
        private boolean showImages = true;
        private boolean showVideos;
        private boolean showAudios;
        private boolean showFiles;
        private boolean skipZeroSizeFiles;
        private int maxSelection = 1;

        /** Asks the picker to request storage read permission when it lacks it. */
        public Builder setCheckPermission(boolean checkPermission) {
            this.checkPermission = checkPermission;
            return this;
        }

        /** Files shown as already chosen when the picker opens. */
        public Builder setSelectedMediaFiles(List<MediaFile> selectedMediaFiles) {
            // Replaces earlier selections rather than adding to them; null clears them.
            this.selectedMediaFiles.clear();
            if (selectedMediaFiles != null) {
                this.selectedMediaFiles.addAll(selectedMediaFiles);
            }
            return this;
        }

        public Builder enableImageCapture(boolean imageCapture) {
            this.imageCapture = imageCapture;
            return this;
        }

        public Builder enableVideoCapture(boolean videoCapture) {
            this.videoCapture = videoCapture;
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            this.showImages = showImages;
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            this.showVideos = showVideos;
            return this;
        }

        public Builder setShowAudios(boolean showAudios) {
            this.showAudios = showAudios;
            return this;
        }

        /** Shows documents (pdf, office files, text). */
        public Builder setShowFiles(boolean showFiles) {
            this.showFiles = showFiles;
            return this;
        }

        public Builder setSkipZeroSizeFiles(boolean skipZeroSizeFiles) {
            this.skipZeroSizeFiles = skipZeroSizeFiles;
            return this;
        }

        /** Values below 1 are taken as 1. */
        public Builder setMaxSelection(int maxSelection) {
            // e.g. 0 or -5 become 1, and 10 stays 10.
            this.maxSelection = Math.max(1, maxSelection);
            return this;
        }

        public Configurations build() {
            return new Configurations(this);
        }
    }
}
