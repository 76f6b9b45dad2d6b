/*
 * A read-only JsonStorage for non-main processes that watches its file and calls load() on every
 * change, so values written by the main process show up here. All four put overloads return this
 * without storing anything.
 */
package com.renvozo.library.analytics.base.storage;

import com.renvozo.library.analytics.base.logging.BaseLog;

import device.FileChangeObserver;
import device.TrackedFile;

class SubProcessStorage extends JsonStorage implements Storage, TrackedFile.ChangeListener {

    public SubProcessStorage(TrackedFile file) {
        super(file);
        TrackedFile storageFile = this.storageFile;
        // If this TrackedFile already has an observer, no second listener or observer is attached.
        if (storageFile.observer != null) {
            return;
        }
        storageFile.listener = this;
        // The observer is started before it is stored on the file, and it reports changes back
        // through onFileChanged on this instance.
        FileChangeObserver observer = new FileChangeObserver(storageFile, storageFile.file.getAbsolutePath());
        observer.startWatching();
        storageFile.observer = observer;
    }

    @Override
    public void onFileChanged(TrackedFile file) {
        BaseLog.i("SubProcessStorage", "Start reload on file changed:" + file.file.getAbsolutePath());
        load();
    }

    @Override
    public Storage put(String name, String value) {
        return this;
    }

    @Override
    public Storage put(String name, int value) {
        return this;
    }

    @Override
    public Storage put(String name, long value) {
        return this;
    }

    @Override
    public Storage put(String name, boolean value) {
        return this;
    }

}
