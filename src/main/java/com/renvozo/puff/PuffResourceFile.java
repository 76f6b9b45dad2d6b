/*
 * Upload source backed by a file-system path. Size and suffix are worked out from the path on
 * first request and cached in the inherited holders. isReady reads only the cached size, so
 * getSize or setSize has to run before it can return true. Only the path is parcelled, and the
 * caches start empty again.
 */
package com.renvozo.puff;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 上传文件封装类
 */
public class PuffResourceFile extends PuffResource implements Parcelable {
    public String path;

    public PuffResourceFile() {
    }

    public PuffResourceFile(String path) {
        this.path = path;
    }

    public PuffResourceFile(int i) {
    }

    @Override
    public final String getFileName() {
        return new File(this.path).getName();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String getLocation() {
        return this.path;
    }

    @Override
    public final long getSize() {
        String path = this.path;
        AtomicLong sizeHolder = this.size;
        long size = sizeHolder.get();
        // Only a positive cached size short-circuits, and a missing file stores 0 again, so each
        // call retries the file read.
        if (size > 0) {
            return size;
        }
        size = 0;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isFile()) {
                size = file.length();
            }
        }
        sizeHolder.set(size);
        return size;
    }

    @Override
    public final String getSuffix() {
        String path = this.path;
        AtomicReference<String> nameHolder = this.suffix;
        String suffix = nameHolder.get();
        if (!TextUtils.isEmpty(suffix)) {
            return suffix;
        }
        suffix = null;
        if (!TextUtils.isEmpty(path)) {
            int idx = path.lastIndexOf('.');
            // The dot must come after the last slash, so "/a.b/clip" gives null while
            // "/a/clip.mp4" gives "mp4". A dot at index 0 is ignored.
            if (idx > 0 && idx > path.lastIndexOf('/')) {
                suffix = path.substring(idx + 1);
            }
        }
        // A trailing dot yields "". That value is stored but fails the isEmpty check above, so it
        // is recomputed on the next call.
        nameHolder.set(suffix);
        return suffix;
    }

    @Override
    public final boolean isReady() {
        String path = this.path;
        return !TextUtils.isEmpty(path) && new File(path).exists() && this.size.get() > 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.path);
    }

    public static final Parcelable.Creator<PuffResourceFile> CREATOR = new Parcelable.Creator<PuffResourceFile>() {
        @Override
        public final PuffResourceFile createFromParcel(Parcel parcel) {
            // The int constructor builds an empty resource, and its path is filled from the parcel
            // on the next line.
            PuffResourceFile resource = new PuffResourceFile(0);
            resource.path = parcel.readString();
            return resource;
        }

        @Override
        public final PuffResourceFile[] newArray(int i) {
            return new PuffResourceFile[i];
        }
    };
}
