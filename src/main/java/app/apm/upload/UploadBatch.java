/*
 * Holds a list of file entries for one upload that starts empty; CacheUploadTask creates one per
 * cached record.
 */
package app.apm.upload;

import com.renvozo.library.optimus.apm.File.FileEntry;

import java.util.ArrayList;

public final class UploadBatch {

    public final ArrayList<FileEntry> pendingUploads;

    public UploadBatch() {
        pendingUploads = new ArrayList<>();
    }

}
