package com.renvozo.library.optimus.apm.File;

import java.io.File;

/**
 * Pairs a file with a path string; both are fixed at construction.
 */
public final class FileEntry {
    public final File file;
    public final String path;

    public FileEntry(File file, String str) {
        this.file = file;
        this.path = str;
    }
}
