package fileutils;

import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;

/**
 * File and directory helpers of the account and web modules. Paths may be null: nothing is done
 * then and false is returned.
 */
public final class FileUtils {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes the file, or the directory with everything in it. */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            return deleteDirectory(file, true, true);
        }
        return file.delete();
    }

    /**
     * Deletes the files in the directory, its subdirectories too when recursive, and the directory
     * itself when deleteSelf. Returns whether everything asked for was deleted.
     */
    public static boolean deleteDirectory(File dir, boolean deleteSelf, boolean recursive) {
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        boolean deleted = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    if (recursive) {
                        deleted &= deleteDirectory(child, true, true);
                    }
                } else {
                    deleted &= child.delete();
                }
            }
        }
        return deleteSelf ? deleted && dir.delete() : deleted;
    }

    public static boolean mkdirs(String dir) {
        if (dir == null) {
            return false;
        }
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    /** Creates the directories that the file's path names above it. */
    public static boolean makeDirs(String filePath) {
        if (filePath == null) {
            return false;
        }
        File parent = new File(filePath).getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    /** Creates the file, and its directories, unless it exists. */
    public static boolean ensureFile(String filePath) {
        if (!makeDirs(filePath)) {
            return false;
        }
        try {
            File file = new File(filePath);
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** The text after the name's last dot, "" when it has none. */
    public static String getFileExtension(String name) {
        if (name == null) {
            return "";
        }
        String fileName = new File(name).getName();
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    public static boolean isValidUrl(String url) {
        return URLUtil.isValidUrl(url);
    }
}
