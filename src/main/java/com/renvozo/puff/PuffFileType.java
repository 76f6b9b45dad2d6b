/*
 * Describes an upload file kind as a tag plus a file suffix, with shared VIDEO, AUDIO and PHOTO
 * constants built once in the static block. The two-argument constructor logs an empty or null tag
 * or suffix and replaces it with an empty string, so both fields are non-null when built that way.
 * Only the tag crosses a Parcel.
 */
package com.renvozo.puff;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.log2.PuffLogger;

public class PuffFileType implements Parcelable {
    public static final PuffFileType VIDEO;
    public static final PuffFileType AUDIO;
    public static final PuffFileType PHOTO;
    public static final Parcelable.Creator<PuffFileType> CREATOR;

    public String tag;
    public String fileSuffix;

    public PuffFileType(String tag, String fileSuffix) {
        if (TextUtils.isEmpty(tag)) {
            PuffLogger.debug("PuffFileType tag is empty");
            tag = "";
        }
        if (TextUtils.isEmpty(fileSuffix)) {
            PuffLogger.debug("PuffFileType fileSuffix is empty");
            fileSuffix = "";
        }
        this.tag = tag;
        this.fileSuffix = fileSuffix;
    }

    static {
        new PuffFileType("avatar", "jpg");
        VIDEO = new PuffFileType("video", "mp4");
        AUDIO = new PuffFileType("audio", "mp3");
        PHOTO = new PuffFileType("photo", "jpg");
        new PuffFileType("video-chunk", "video");
        CREATOR = new Parcelable.Creator<PuffFileType>() {
            @Override
            public final PuffFileType createFromParcel(Parcel parcel) {
                // The no-argument constructor skips the empty checks, so the rebuilt type holds
                // the parcelled tag and a null fileSuffix.
                PuffFileType puffFileType = new PuffFileType();
                puffFileType.tag = parcel.readString();
                return puffFileType;
            }

            @Override
            public final PuffFileType[] newArray(int i) {
                return new PuffFileType[i];
            }
        };
    }

    public PuffFileType() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Must stay in step with createFromParcel, which reads back only this one string.
        parcel.writeString(this.tag);
    }
}
