/*
 * Static helpers for files in an app's storage. They size directories, build a path-to-size map of
 * a directory tree, resolve $ext/$int-prefixed paths against the app's data directories, delete
 * and create directories, and read or write whole files as UTF-8 text. getDocumentList builds the
 * map through getFolderSizeRecursive, which expands directories down to a given depth and uses
 * getFolderSize to total anything deeper. readFile and writeFile close their streams through
 * safeClose and turn exceptions into a null or false result. All static fields are final
 * constants, so no mutable state is shared between calls.
 */
package com.renvozo.library.appcia.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.appcia.base.log.AppCIALog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件工具类
 */
public final class FileCollectUtils {
    /**
     * 无效大小常量
     */
    private static final long INVALID_LIMIT_SIZE = -1;
    /**
     * 默认字符编码
     */
    private static final String DEFAULT_CHARSET = "UTF-8";

    private static final String TAG = "FILE";
    /**
     * 最大允许的数据长度 900k
     */
    private static final long DATA_LENGTH_LIMIT = 900L * 1024L;

    /**
     * 外部目录标记
     */
    private static final String EXTERNAL = "$ext";
    /**
     * 内部目录标记
     */
    private static final String INTERNAL = "$int";

    /**
     * 默认初始化的Map大小
     */
    private static final int INIT_FILE_HASH_SIZE = 64;
    private static final int INIT_SUB_FILE_HASH_SIZE = 16;

    public static final int DEFAULT_MAX_DEPTH = 2;

    /**
     * Throwing here blocks instantiation even through reflection; the class is only a holder of
     * static methods.
     */
    private FileCollectUtils() {
        throw new UnsupportedOperationException("error");
    }

    /**
     * 将字节转成MB
     *
     * @param sizeByte 要转成MB的字节数
     * @return 返回MB
     */
    public static long bytesToMB(long sizeByte) {
        // Integer division truncates at each step, so 1572864 bytes (1.5 MB) gives 1, and anything
        // under 1048576 gives 0.
        return sizeByte / 1024 / 1024;
    }

    /**
     * 删除文件夹
     *
     * @param dir 目录
     * @return true 删除成功 false 删除失败
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        // Children are deleted depth-first before the directory itself, because File.delete() only
        // removes an empty directory.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // A null listing means the directory could not be read, so nothing is deleted and the
            // call reports failure.
            if (children == null) {
                return false;
            }
            //递归删除目录中的子目录下
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                // Stops at the first child that cannot be deleted, which may leave the tree partly
                // removed.
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    /**
     * 确保目录存在，若不存在就新建一个
     *
     * @param path 目录路径
     * @return true 确保文件夹存在 false 确保文件夹不存在
     */
    public static boolean ensureDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File cacheDir = new File(path);
        // An existing directory is accepted as is. If a plain file sits at the path, it is deleted
        // first so mkdirs can create the directory in its place, and mkdirs also creates any
        // missing parents.
        return (cacheDir.exists() && cacheDir.isDirectory())
                || ((!cacheDir.exists() || cacheDir.delete()) && cacheDir.mkdirs());
    }

    /**
     * 获取所有的文件列表
     *
     * @param folder      目录
     * @param packageName 包名
     * @return 文件列表
     */
    @Deprecated
    public static HashMap<String, Long> getDocumentList(File folder, String packageName) {
        // A depth of 2 expands the top-level directories by one more level; directories below that
        // are recorded only by their total size.
        return getDocumentList(folder, packageName, 2);
    }

    /**
     * 获取文件或目录的大小
     *
     * @param dir 文件或目录
     * @return 文件夹大小
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        if (!dir.isDirectory()) {
            // For a plain file, or a path that is not a directory, this returns File.length(),
            // which is 0 for a missing path.
            return dir.length();
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            List<File> sources = new LinkedList<>();
            Collections.addAll(sources, files);

            // 将扫描变成一层层的迭代
            size = getFolderSizeIteration(0, sources);
        }
        return size;
    }

    /**
     * 逐层累加文件大小
     *
     * @param size    当前的大小
     * @param sources 当前层文件或目录资源列表
     * @return 返回文件夹大小
     */
    private static long getFolderSizeIteration(long size, List<File> sources) {
        if (sources == null || sources.isEmpty()) {
            return size;
        }
        // 下一层列表
        List<File> nextSources = new LinkedList<>();
        // Directories add their children to the next level's list, and only plain files add to the
        // size. A directory with 2 files of 10 and 20 bytes and one subdirectory holding a 5-byte
        // file takes two levels: 30, then 35.
        for (int i = 0; i < sources.size(); i++) {
            File file = sources.get(i);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    Collections.addAll(nextSources, files);
                }
            } else {
                size += file.length();
            }
        }
        // 将下一层列表再进行文件大小扫描
        return getFolderSizeIteration(size, nextSources);
    }

    /**
     * 迭代文件夹，这里使用递归获取的方式
     *
     * @param fileHashMap 文件集合
     * @param minSize     最小值
     * @param maxSize     最大值
     * @param dir         当前目录文件句柄
     * @param maxDepth    最大递归深度
     * @param packageName 包名
     * @param childName   子目录名
     * @return 返回文件夹大小
     */
    private static long getFolderSizeRecursive(HashMap<String, Long> fileHashMap, long minSize, long maxSize, File dir, int maxDepth, String packageName, String childName) {
        // Returns the total size of dir's contents. Keys are packageName + childName + separator +
        // name, with no separator added after packageName. With packageName "p", maxDepth 2 and a
        // 10-byte file x in subdirectory c, the recursive call adds "p/c/x" = 10, and this level
        // then adds "p/c" = 10 and copies the sub-map in.
        long folderSize = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    long subFolderSize;
                    //到达指定遍历深度
                    if (maxDepth <= 1) {
                        subFolderSize = FileCollectUtils.getFolderSize(file);
                        if (subFolderSize >= minSize && subFolderSize <= maxSize) {
                            fileHashMap.put(packageName + childName + File.separator + file.getName(), subFolderSize);
                        }
                    } else {
                        // Sub-entries are gathered in a separate map so they can be dropped
                        // together when the directory's total falls outside [minSize, maxSize].
                        HashMap<String, Long> subFileHashMap = new HashMap<>(INIT_SUB_FILE_HASH_SIZE);
                        subFolderSize = FileCollectUtils.getFolderSizeRecursive(subFileHashMap, minSize, maxSize, file, maxDepth - 1, packageName, childName + File.separator + file.getName());
                        if (subFolderSize >= minSize && subFolderSize <= maxSize) {
                            // 先加入当前的子目录和大小
                            fileHashMap.put(packageName + childName + File.separator + file.getName(), subFolderSize);
                            // 将子目录内容拷贝到集合
                            fileHashMap.putAll(subFileHashMap);
                        }
                    }
                    // The subdirectory's size counts toward the parent's total whether or not it
                    // was recorded.
                    folderSize += subFolderSize;
                } else {
                    long fileSize = file.length();
                    folderSize += file.length();
                    // Plain files are recorded at every level without the minSize/maxSize check
                    // that directories get.
                    fileHashMap.put(packageName + childName + File.separator + file.getName(), fileSize);
                }
            }
        }
        return folderSize;
    }

    /**
     * 获取文件符号
     *
     * @param context 上下文对象
     * @param path    文件路径
     * @return 返回文件符号（相对路径）
     */
    private static String getSymbol(Context context, String path) {
        try {
            String filePath = context.getFilesDir().getParentFile().getPath();
            if (path.startsWith(filePath)) {
                return path.replace(filePath, INTERNAL);
            }
            filePath = context.getExternalCacheDir().getParentFile().getPath();
            if (path.startsWith(filePath)) {
                return path.replace(filePath, EXTERNAL);
            }
        } catch (NullPointerException e) {
            return path;
        }
        return path;
    }


    /**
     * 处理扫描目录
     *
     * @param context 上下文对象
     * @param dirList 目录列表
     * @return 返回处理后的目录列表
     */
    public static List<String> handlerDirList(Context context, List<String> dirList) {
        // Each entry may contain $ext, which is replaced with the parent of the external cache
        // dir, and $int, which is replaced with the parent of the files dir. If getFilesDir() is
        // /d/app/files, then "$int/cache" becomes /d/app/cache. Entries whose marker cannot be
        // resolved, or that do not resolve to an existing directory, are dropped; the rest keep
        // their order.
        List<String> filteredDirList = new ArrayList<>();
        if (context == null || dirList == null || dirList.isEmpty()) {
            AppCIALog.d1(TAG, "Context 或目录列表为空");
            return filteredDirList;
        }
        File externalCacheDirFile = context.getExternalCacheDir();
        if (externalCacheDirFile != null) {
            externalCacheDirFile = externalCacheDirFile.getParentFile();
        }
        File internalFileDirfile = context.getFilesDir();
        if (internalFileDirfile != null) {
            internalFileDirfile = internalFileDirfile.getParentFile();
        }
        for (String dir : dirList) {
            String tempDir = dir;
            // The check is made on the original entry, so an entry holding both markers must have
            // both directories available to survive.
            if (dir.contains(EXTERNAL)) {
                if (externalCacheDirFile == null) {
                    AppCIALog.d1(TAG, "外部存储目录不存在，剔除目录：" + dir);
                    continue;
                }
                tempDir = tempDir.replace(EXTERNAL, externalCacheDirFile.getAbsolutePath());
            }
            if (dir.contains(INTERNAL)) {
                if (internalFileDirfile == null) {
                    AppCIALog.d1(TAG, "内部存储目录不存在，剔除目录：" + dir);
                    continue;
                }
                tempDir = tempDir.replace(INTERNAL, internalFileDirfile.getAbsolutePath());
            }
            File temp = new File(tempDir);
            if (temp.exists() && temp.isDirectory()) {
                filteredDirList.add(tempDir);
                AppCIALog.d1(TAG, "添加解析后的目录：" + tempDir);
            } else {
                AppCIALog.d1(TAG, "目录不存在或无效，剔除：" + tempDir);
            }
        }
        return filteredDirList;
    }

    /**
     * 读取文件内容
     *
     * @param file       文件句柄
     * @param bufferSize 缓冲区大小
     * @return 返回文件内容
     */
    public static String readFile(File file, int bufferSize) {
        // The whole file is buffered in memory and decoded as UTF-8. The result is null for a null
        // or missing file or for any exception.
        String content = null;
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream baos = null;
            try {
                fis = new FileInputStream(file);
                // bufferSize sets both the read chunk and the initial capacity of the output
                // buffer. A value of 0 makes the first read return 0 and yields "", and a negative
                // value throws and ends in null.
                byte[] buff = new byte[bufferSize];
                int readSize;
                baos = new ByteArrayOutputStream(bufferSize);
                // read returns -1 at end of file, which ends the loop.
                while ((readSize = fis.read(buff)) > 0) {
                    baos.write(buff, 0, readSize);
                }
                content = baos.toString(DEFAULT_CHARSET);
            } catch (Exception e) {
                AppCIALog.e(TAG, e, "r-f");
                content = null;
            } finally {
                FileCollectUtils.safeClose(baos);
                FileCollectUtils.safeClose(fis);
            }
        }
        return content;
    }

    /**
     * 安全关闭文件句柄
     *
     * @param closeable 可关闭的句柄
     */
    public static void safeClose(Closeable closeable) {
        // A null argument is ignored, and close failures are only logged, so this can sit in a
        // finally block without masking the original outcome.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            AppCIALog.e(TAG, e, "s c");
        }
    }

    /**
     * 链接递归遍历文件的深度，已不再生效
     *
     * @param maxDepth 最大深度
     */
    @Deprecated
    public static void setFileMaxDepth(int maxDepth) {

    }

    /**
     * 写入文件
     *
     * @param f      文件句柄
     * @param text   要写入的文件
     * @param append 是否追加
     * @return true 写入成功 false 写入失败
     */
    public static boolean writeFile(File f, String text, boolean append) {
        // Text is written as UTF-8 bytes. append=false truncates an existing file, and false is
        // returned for null text or any write failure.
        if (text == null) {
            return false;
        }
        if (f.getParent() != null) {
            // The result is not checked; if the parent cannot be created, opening the stream fails
            // and the method returns false.
            FileCollectUtils.ensureDir(f.getParent());
        }
        FileOutputStream fos = null;
        boolean success = true;
        try {
            fos = new FileOutputStream(f, append);
            fos.write(text.getBytes(DEFAULT_CHARSET));
        } catch (Exception e) {
            AppCIALog.e(TAG, e, "w-f");
            success = false;
        } finally {
            FileCollectUtils.safeClose(fos);
        }
        return success;
    }

    /**
     * 获取文档列表
     *
     * @param folder      folder文件句柄
     * @param packageName 包名
     * @param maxDeepth   最大深度
     * @return 返回文档列表
     */
    public static HashMap<String, Long> getDocumentList(File folder, String packageName, int maxDeepth) {
        HashMap<String, Long> fileHashMap = new HashMap<>(INIT_FILE_HASH_SIZE);
        // The range 0..Long.MAX_VALUE admits every directory, so each directory within maxDeepth
        // levels and each file above that depth is recorded.
        getFolderSizeRecursive(fileHashMap, 0, Long.MAX_VALUE, folder, maxDeepth, packageName, "");
        return fileHashMap;
    }
}
