package com.renvozo.onelinker.internal;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.util.Pair;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Records added paths so a lookup also matches the same file under another path, by inode. Archive
 * entries match by the archive's inode.
 */
public final class ResourceIndex {

    public final ConcurrentHashMap paths;

    public final ConcurrentHashMap names;

    public final ConcurrentHashMap inodes;

    // Keys are the archive's inode, "!/" and the entry name.
    public final ConcurrentHashMap archiveEntries;

    /**
     * Returns null whenever stat fails, including for a missing file.
     */
    public static Long inodeOf(String str) {
        try {
            return Long.valueOf(Os.stat(str).st_ino);
        } catch (Throwable e) {
            return null;
        }
    }

    public final void add(String str, String str2) {
        if (str2 != null) {
            this.names.put(str2, Boolean.TRUE);
        }
        this.paths.put(str, Boolean.TRUE);
        // Archive entries go only into archiveEntries, keyed by archive inode, never into inodes.
        if (str.contains("!/")) {
            Pair pair = ArchivePaths.splitArchivePath(str);
            String archivePath = (String) pair.first;
            String entryName = (String) pair.second;
            // If the archive can't be stat'ed, the key starts with "null", e.g. "null!/lib/a.so".
            this.archiveEntries.put(inodeOf(archivePath) + "!/" + entryName, Boolean.TRUE);
            return;
        }
        Long inode = inodeOf(str);
        if (inode != null) {
            this.inodes.put(inode, Boolean.TRUE);
        }
    }

    /**
     * Checks the exact path first, then identity by inode, so a file reached through another path
     * still matches.
     */
    public final boolean exists(String str) {
        ConcurrentHashMap entryKeys = this.archiveEntries;
        ConcurrentHashMap pathKeys = this.paths;
        if (pathKeys.containsKey(str)) {
            return true;
        }
        if (str.contains("!/")) {
            Pair pair = ArchivePaths.splitArchivePath(str);
            String archivePath = (String) pair.first;
            String entryName = (String) pair.second;
            try {
                // Opening the archive checks that it is readable before its inode is used. On
                // failure, the path returned by resolveArchivePath is tried instead.
                Os.close(Os.open(archivePath, OsConstants.O_RDONLY, 0));
            } catch (ErrnoException e) {
                String resolvedPath = ArchivePaths.resolveArchivePath(archivePath);
                if (resolvedPath != null) {
                    if (pathKeys.containsKey(str + "!/" + entryName)) {
                        return true;
                    }
                    try {
                        Os.close(Os.open(resolvedPath, OsConstants.O_RDONLY, 0));
                        if (entryKeys.containsKey(inodeOf(resolvedPath) + "!/" + entryName)) {
                            return true;
                        }
                    } catch (ErrnoException ignored) {
                    }
                }
                // An archive that can't be opened and has no match is reported absent.
                return false;
            }
            if (entryKeys.containsKey(inodeOf(archivePath) + "!/" + entryName)) {
                return true;
            }
        } else {
            // A plain path that can't be stat'ed is reported absent.
            Long inode = inodeOf(str);
            return inode != null && this.inodes.containsKey(inode);
        }
        return false;
    }

    public ResourceIndex() {
        this.paths = new ConcurrentHashMap();
        this.names = new ConcurrentHashMap();
        this.inodes = new ConcurrentHashMap();
        this.archiveEntries = new ConcurrentHashMap();
    }
}
