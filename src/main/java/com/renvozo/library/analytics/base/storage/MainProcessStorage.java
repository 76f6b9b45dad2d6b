/*
 * Stores JSON like JsonStorage, and after each save copies the main file byte for byte into a
 * backup file when one was given. Loading and idle-time saving are inherited unchanged.
 */
package com.renvozo.library.analytics.base.storage;

import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.IoUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import device.TrackedFile;

class MainProcessStorage extends JsonStorage implements Storage {
    // 备份文件
    private final TrackedFile backupFile;

    /**
     * @param storage     主文件
     * @param backupFiles 备份文件
     */
    public MainProcessStorage(TrackedFile storage, TrackedFile backupFiles) {
        super(storage);
        backupFile = backupFiles;
    }

    @Override
    public void save() {
        // The base save catches its own errors, so the copy runs even if that write failed and
        // then duplicates whatever the main file currently holds.
        super.save();
        TrackedFile backupFile = this.backupFile;
        if (backupFile != null) {
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                TrackedFile main = super.storageFile;
                inputStream = new FileInputStream(main.file);
                outputStream = new FileOutputStream(backupFile.file);
                IoUtil.copy(inputStream, outputStream);
                // Records the backup's new modification time on its TrackedFile so the two agree
                // after the copy.
                backupFile.lastModified = backupFile.file.lastModified();
            } catch (IOException e) {
                BaseLog.e("MainProcessStorage", "Failed overlay to backup file:" + backupFile.file.getAbsolutePath());
            } finally {
                IoUtil.close(inputStream, outputStream);
            }
        }
    }

    @Override
    public void startInitialization() {
        super.startInitialization();

    }
}
