/*
 * Upload source backed by an Android Uri and resolved through the ContentResolver of the app-wide
 * context. For content Uris the file name comes from the provider's display name, with the last
 * path segment as the fallback. The size comes from a read-only file descriptor, and the suffix
 * comes from the provider's MIME type or, failing that, the path. Positive sizes and non-null
 * suffixes are cached in the inherited holders, and isReady checks only the cached size. Only the
 * Uri is parcelled.
 */
package com.renvozo.puff;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.AppContextHolder;
import app.log2.PuffLogger;

import java.io.FileNotFoundException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 上传文件封装类
 */
public class PuffResourceUri extends PuffResource implements Parcelable {
    public Uri uri;

    public PuffResourceUri() {
    }

    public PuffResourceUri(Uri uri) {
        super();
        this.uri = uri;
    }

    public PuffResourceUri(int i) {
    }

    @Override
    public final String getFileName() {
        Uri uri = this.uri;
        ContentResolver cr = AppContextHolder.context.getContentResolver();
        String displayName = null;
        // Only content-scheme Uris are queried; other schemes go straight to the path fallback
        // below.
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            Cursor query = cr.query(this.uri, null, null, null, null);
            if (query != null) {
                // The cursor is closed once on either path: in the catch before the throwable is
                // rethrown, or by the check after this block when the read succeeds.
                try {
                    if (query.moveToFirst()) {
                        displayName = query.getString(query.getColumnIndex("_display_name"));
                    }
                } catch (Throwable th) {
                    query.close();
                    throw th;
                }
            }
            if (query != null) {
                query.close();
            }
        }
        if (displayName == null) {
            String result = uri.getPath();
            // As a fallback, a path "/media/42" yields "42", and a path with no slash is returned
            // unchanged.
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
            return result;
        }
        return displayName;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String getLocation() {
        return this.uri.toString();
    }

    @Override
    public final long getSize() {
        Uri uri = this.uri;
        AtomicLong sizeHolder = this.size;
        long size = sizeHolder.get();
        if (size > 0) {
            return size;
        }
        ContentResolver cr = AppContextHolder.context.getContentResolver();
        try {
            // openFileDescriptor throws FileNotFoundException when the provider cannot open the
            // Uri. That exception is caught below and reported as size 0.
            ParcelFileDescriptor fd = cr.openFileDescriptor(uri, "r");
            if (fd == null) {
                PuffLogger.info("Cannot open file descriptor for: " + uri);
                return 0;
            }
            try {
                // getStatSize can return a non-positive value such as -1 when the size is unknown.
                // That value is returned but not cached, so the next call opens the descriptor
                // again.
                size = fd.getStatSize();
                if (size > 0) {
                    sizeHolder.set(size);
                }
            } catch (Throwable th) {
                // 确保文件描述符被关闭
                try {
                    fd.close();
                } catch (Throwable closeError) {
                    // A failure while closing is attached to the original throwable instead of
                    // replacing it.
                    th.addSuppressed(closeError);
                }
                throw th;
            }
            fd.close();
            return size;
        } catch (FileNotFoundException e) {
            PuffLogger.errorFormat("File not found when getting resource size: " + uri, e);
        } catch (Exception e) {
            PuffLogger.errorFormat("Error when getting resource size for: " + uri, e);
        }
        return 0;
    }

    @Override
    public final String getSuffix() {
        Uri uri = this.uri;
        AtomicReference<String> nameHolder = this.suffix;
        String suffix = nameHolder.get();
        if (!TextUtils.isEmpty(suffix)) {
            return suffix;
        }
        String result = null;
        if (AppContextHolder.context != null) {
            if (uri != null) {
                try {
                    ContentResolver contentResolver = AppContextHolder.context.getContentResolver();
                    String mimeType = contentResolver.getType(uri);
                    // Without a MIME type the extension is parsed from the path.
                    // "/docs/report.pdf" gives "pdf", while "/a.b/file" and "/x/name." give
                    // nothing, because the dot must lie in the last segment and must not be the
                    // final character.
                    if (mimeType == null) {
                        String path = uri.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            int cut = path.lastIndexOf('.');
                            if (cut != -1 && cut < path.length() - 1 && cut > path.lastIndexOf('/')) {
                                result = path.substring(cut + 1);
                            }
                        }
                    } else {
                        result = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                    }
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("getResourceSuffix error for: ");
                    sb.append(uri);
                    PuffLogger.errorFormat(sb.toString(), e);
                }
                // Only a found suffix is cached, so a failed lookup is tried again on later calls.
                if (result != null) {
                    nameHolder.set(result);
                }
            }
        }
        return result;
    }

    @Override
    public final boolean isReady() {
        // True only after getSize or setSize has stored a positive size; nothing here queries the
        // content provider.
        return this.size.get() > 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Pairs with createFromParcel, which reads the Uri back with Uri's own class loader.
        parcel.writeParcelable(this.uri, i);
    }

    public static final Parcelable.Creator<PuffResourceUri> CREATOR = new Parcelable.Creator<PuffResourceUri>() {
        @Override
        public final PuffResourceUri createFromParcel(Parcel parcel) {
            PuffResourceUri resourceURI = new PuffResourceUri(0);
            resourceURI.uri = (Uri) parcel.readParcelable(Uri.class.getClassLoader());
            return resourceURI;
        }

        @Override
        public final PuffResourceUri[] newArray(int i) {
            return new PuffResourceUri[i];
        }
    };
}
