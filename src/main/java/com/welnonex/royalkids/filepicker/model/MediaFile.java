/*
 * Holds a picked file's absolute path, display name and type code, and carries them between
 * activities as a Parcelable. The Parcel constructor reads path, name and type in the order
 * writeToParcel writes them. Type codes are plain ints, so code that switches on them, such as the
 * picker's filter, must use these constants.
 */
package com.welnonex.royalkids.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file chosen in the file picker: its path, display name and kind (one of the TYPE_ values).
 */
public class MediaFile implements Parcelable {

    public static final int TYPE_FILE = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;

    private String path;
    private String name;
    /**
     * The picker builds these only with a known type, because it never lists a file whose
     * extension maps to -1.
     */
    private int mediaType;

    public MediaFile(String path, String name, int mediaType) {
        this.path = path;
        this.name = name;
        this.mediaType = mediaType;
    }

    protected MediaFile(Parcel in) {
        path = in.readString();
        name = in.readString();
        mediaType = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public int getMediaType() {
        return mediaType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(mediaType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
