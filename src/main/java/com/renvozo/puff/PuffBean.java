/*
 * Describes one file to upload (a file path or content URI, its module, type, size and option) and
 * can be parceled. Both constructors infer a missing file type from the path or MIME extension and
 * copy the size from the resource. When the option is enabled, they resolve the resource's suffix
 * once and store it, and getModule later reads that suffix. The parcel format records which
 * resource kind was written so it can be read back.
 */
package com.renvozo.puff;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.AppContextHolder;

import app.log2.PuffLogger;

import app.upload2.UploadBeanListener;

import upload2.PuffFileUtils;

public class PuffBean implements Parcelable {
    public final PuffResource resource;

    public final Uri uri;
    public final PuffFileType fileType;
    public final String filePath;
    public final String module;
    public final long fileSize;
    public final PuffOption option;

    /**
     * Transient and not parceled, so a restored bean starts again at 0.
     */
    public transient long uploadedBytes = 0;

    /**
     * Takes a file path and always wraps it in a PuffResourceFile, so uri stays null.
     */
    @Deprecated
    public PuffBean(String module, String path, PuffFileType puffFileType, PuffOption puffOption) {
        this.module = module;
        resource = new PuffResourceFile(path);
        // When no type is given and the path is empty or null, fileType stays null.
        if (puffFileType == null) {
            if (!TextUtils.isEmpty(path)) {
                String fileType = path.toLowerCase();
                // Matches against the end of the whole lowercased path: /a/Clip.MOV gives VIDEO,
                // song.mp3 gives AUDIO, and anything else, including no extension, gives PHOTO.
                if (fileType.endsWith("mp4") || fileType.endsWith("mov") || fileType.endsWith("3gp")) {
                    puffFileType = PuffFileType.VIDEO;
                } else if (fileType.endsWith("mp3")) {
                    puffFileType = PuffFileType.AUDIO;
                } else {
                    puffFileType = PuffFileType.PHOTO;
                }
            }
        }
        this.fileType = puffFileType;
        this.fileSize = resource.getSize();
        this.filePath = ((PuffResourceFile) resource).path;
        this.uri = null;
        resource.setSize(fileSize);
        this.option = puffOption;
        // option must be non-null here. When it is enabled, the suffix derived from the name or
        // MIME type is stored in the resource's suffix holder.
        if (option.enabled) {
            String suffixFromNameOrMimeType = resource.getSuffix();
            resource.suffix.set(suffixFromNameOrMimeType);
        }
    }

    /**
     * Accepts either resource kind. For a PuffResourceUri, the type is inferred through the
     * content resolver.
     */
    public PuffBean(String module, PuffResource resource, PuffFileType puffFileType, PuffOption puffOption) {
        this.module = module;
        this.resource = resource;

        if (puffFileType == null) {
            if (resource != null) {
                String fileType = "";
                if(resource instanceof PuffResourceUri){
                    Uri resourceUri = ((PuffResourceUri) resource).uri;
                    if (resourceUri != null) {
                        // AppContextHolder.context must already be set, for example by creating a
                        // PuffConfig.Builder first. A video/mp4 MIME type maps to mp4 and
                        // therefore to VIDEO.
                        String mimeType = AppContextHolder.context.getContentResolver().getType(resourceUri);
                        if (mimeType != null) {
                            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            fileType = extension != null ? extension : "";
                        } else {
                            // Without a MIME type, the text after the last dot of the URI path is
                            // used, so clip.mp4 gives mp4. If there is no dot, the string stays
                            // empty and the type becomes PHOTO.
                            String path = resourceUri.getPath();
                            int dotIndex = path.lastIndexOf('.');
                            if (dotIndex != -1) {
                                fileType = path.substring(dotIndex + 1);
                            }
                        }
                    }
                }else{
                    // Any resource that is not a PuffResourceUri is cast to PuffResourceFile.
                    fileType = ((PuffResourceFile)resource).path.toLowerCase();
                }
                if (fileType.endsWith("mp4") || fileType.endsWith("mov") || fileType.endsWith("3gp")) {
                    puffFileType = PuffFileType.VIDEO;
                } else if (fileType.endsWith("mp3")) {
                    puffFileType = PuffFileType.AUDIO;
                } else {
                    puffFileType = PuffFileType.PHOTO;
                }
            }
        }
        this.fileType = puffFileType;
        this.fileSize = resource.getSize();
        // Exactly one of uri and filePath is set, depending on the resource kind.
        if (resource instanceof PuffResourceUri) {
            this.uri = ((PuffResourceUri) resource).uri;
            this.filePath = null;
        } else {
            this.filePath = ((PuffResourceFile) resource).path;
            this.uri = null;
        }
        resource.setSize(fileSize);
        this.option = puffOption;
        if (option.enabled) {
            String suffixFromNameOrMimeType = resource.getSuffix();
            resource.suffix.set(suffixFromNameOrMimeType);
            PuffLogger.debug("newPuffBean suffix = " + suffixFromNameOrMimeType);
        }
    }

    /**
     * The content key of the file (its MD5), by which an earlier upload of the same file is found.
     */
    public String getFileKey() {
        return upload2.PuffFileUtils.computeFileMd5(this);
    }

    /**
     * Returns the stored resource suffix when the option is enabled and the suffix is non-empty,
     * and otherwise the file type's fileSuffix. The module field is not read.
     */
    public String getModule() {
        String originSuffix = option.enabled ? resource.getSuffix() : null;
        return TextUtils.isEmpty(originSuffix) ? fileType.fileSuffix : originSuffix;
    }

    /**
     * Reads in the exact order that writeToParcel writes. The int tag picks the class loader for
     * the resource: 1 means a URI resource, and any other value means a file resource.
     */
    public PuffBean(Parcel in) {
        fileType = in.readParcelable(PuffFileType.class.getClassLoader());
        filePath = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        if (in.readInt() == 1) {
            resource = in.readParcelable(PuffResourceUri.class.getClassLoader());
        } else {
            resource = in.readParcelable(PuffResourceFile.class.getClassLoader());
        }
        module = in.readString();
        fileSize = in.readLong();
        option = in.readParcelable(PuffOption.class.getClassLoader());
    }

    @Override
    public final String toString() {
        return "PuffBean{" +
                "puffFileType=" + fileType +
                ", filePath='" + filePath + '\'' +
                ", module='" + module + '\'' +
                ", fileSize=" + fileSize +
                ", puffOption=" + option +
                '}';
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel format: type, path, uri, resource tag and
        // resource, module, size, option. Any change needs the same change in the Parcel
        // constructor.
        dest.writeParcelable(fileType, flags);
        dest.writeString(filePath);
        dest.writeParcelable(uri, flags);
        if (resource instanceof PuffResourceUri) {
            dest.writeInt(1);
            dest.writeParcelable((PuffResourceUri) resource, flags);
        } else {
            dest.writeInt(0);
            dest.writeParcelable((PuffResourceFile) resource, flags);
        }
        dest.writeString(module);
        dest.writeLong(fileSize);
        dest.writeParcelable(option, flags);
    }

    /**
     * Parcelable factory that rebuilds beans through the Parcel constructor.
     */
    public static final Creator<PuffBean> CREATOR = new Creator<PuffBean>() {
        @Override
        public PuffBean createFromParcel(Parcel in) {
            return new PuffBean(in);
        }

        @Override
        public PuffBean[] newArray(int size) {
            return new PuffBean[size];
        }
    };

    /**
     * Returns null here; the method is not final, so subclasses may return a listener class.
     */
    public Class<? extends UploadBeanListener> getTaskClass() {
        return null;
    }
}
