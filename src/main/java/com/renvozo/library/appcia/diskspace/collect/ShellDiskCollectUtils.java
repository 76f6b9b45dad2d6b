/*
 * Measures disk usage under an app's storage roots by running du through one ShellSessionManager
 * per public call, returning maps from path to size in bytes. collectDocuments walks breadth-first
 * through every entry whose size passes a KiB range filter, down to a depth limit.
 * collectTopDocuments goes layer by layer, keeping each directory's topN largest entries, and
 * stops before a layer that would push an estimated payload past 921600 bytes. Both convert du's
 * KiB to bytes and key the maps by paths whose app data root is replaced with $int or $ext, while
 * raw paths decide what to descend into.
 */
package com.renvozo.library.appcia.diskspace.collect;

import android.content.Context;

import com.renvozo.library.appcia.base.log.AppCIALog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ShellDiskCollectUtils {


    private static final String TAG = "ShellDiskCollectUtils";


    /**
     * 获取所有 Documents 文件夹的大小信息。
     *
     * @param context 上下文
     * @param dirPath 指定的根文件夹路径
     * @param minSize 文件的最小大小（字节）
     * @param maxSize 文件的最大大小（字节）
     * @param maxDepth 递归的最大深度
     * @return HashMap<路径, 文件大小>
     */
    public static HashMap<String, Long> collectDocuments(Context context, String dirPath, long minSize, long maxSize, int maxDepth) {

        HashMap<String, Long> documentMap = new HashMap<>(64);
        if (context == null) {
            return documentMap;
        }
        // A non-positive minimum becomes zero; a non-positive maximum means no upper bound.
        if (minSize <= 0) {
            minSize = 0;
        }
        //maxSize <= 0 没有设置最大值，认为是无穷大
        maxSize = maxSize <= 0 ? Long.MAX_VALUE : maxSize;

        ShellSessionManager shellSession = null;
        // The internal root is the parent of the files directory and the external root the parent
        // of the external cache directory; an unavailable root becomes an empty string, which also
        // turns off its replacement in replaceStorageRoot.
        File parentFile = context.getFilesDir().getParentFile();
        String internalRoot =  parentFile != null ? parentFile.getAbsolutePath() : "";
        String externalRoot = "";
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            File parentFile1 = context.getExternalCacheDir().getParentFile();
            externalRoot = parentFile1 != null ? parentFile1.getAbsolutePath() : "";
        }

        try {
            // One shell session serves both walks and is closed in finally; only its constructor
            // can throw IOException here, since runShellCommand handles its own failures, and an
            // empty map is then returned.
            shellSession = new ShellSessionManager();
            if (dirPath == null) {
                collectDocumentsFormShellBFS(documentMap, internalRoot, minSize, maxSize, maxDepth, internalRoot, externalRoot, shellSession);
                if (!externalRoot.isEmpty()) {
                    collectDocumentsFormShellBFS(documentMap, externalRoot, minSize, maxSize, maxDepth, internalRoot, externalRoot, shellSession);
                }
            } else {
                collectDocumentsFormShellBFS(documentMap, dirPath, minSize, maxSize, maxDepth, internalRoot, externalRoot, shellSession);
            }

        } catch (IOException e) {
            AppCIALog.w1(TAG, "创建ShellSession失败");
            return new HashMap<>();
        } finally {
            if (shellSession != null) {
                shellSession.close();
            }
        }
        return documentMap;
    }

    /**
     * Runs collectTopDocuments once per directory, each with its own shell session, and merges the
     * maps in list order, so a later entry with the same key overwrites an earlier one. A null or
     * empty list yields an empty result.
     */
    public static DocumentsResult collectDocumentsForDirs(Context context, List<String> dirPathList, int maxLayers, int topN) {

        if (dirPathList == null || dirPathList.isEmpty()) {
            return new DocumentsResult(new HashMap<>(), 0, false);
        }
        HashMap<String, Long> documentsMap = new HashMap<>();
        boolean isBeyond = false;
        long totalLength = 0;
        for (String dirPath : dirPathList) {
            DocumentsResult documentResult = collectTopDocuments(context, dirPath, maxLayers, topN);
            // The budget is 921600 bytes (900 × 1024) of estimated payload; the first directory
            // whose whole result would cross it is dropped entirely, the loop stops, and the
            // result is marked as beyond.
            if (documentResult.getDocumentMapDataLength() + totalLength > 921600L) {
                AppCIALog.d1(TAG, "累计数据长度超过1MB，后续数据将不再添加。");
                isBeyond = true;
                break;
            }
            documentsMap.putAll(documentResult.getDocumentMap());
            totalLength += documentResult.getDocumentMapDataLength();
        }
        return new DocumentsResult(documentsMap, totalLength, isBeyond);

    }


    /**
     * 递归收集文档文件信息
     */
    private static void collectDocumentsFormShellBFS(HashMap<String, Long> documentMap, String dirPath, long minSize, long maxSize, int maxDepth, String internalRoot, String externalRoot, ShellSessionManager shellSession) {
        // The root counts as depth maxDepth and a node at 1 is not listed, so entries come from at
        // most maxDepth − 1 levels: maxDepth 3 lists the root's children and grandchildren, and
        // maxDepth 1 or less lists nothing.
        if (maxDepth <= 1) {
            return;
        }
        class DirNode {
            final String path;
            final int remainingDepth;

            public DirNode(String path, int remainingDepth) {
                this.path = path;
                this.remainingDepth = remainingDepth;
            }
        }
        LinkedList<DirNode> queue = new LinkedList<>();
        queue.offer(new DirNode(dirPath, maxDepth));

        // du -sk reports whole KiB, so the byte limits are cut down by integer division; minSize
        // 1500 becomes 1, and since awk keeps only sizes strictly between the bounds, an entry
        // must then be at least 2 KiB.
        minSize = minSize / 1024;
        maxSize = maxSize / 1024;
        while (!queue.isEmpty()) {
            DirNode node = queue.poll();
            if (node == null || node.remainingDepth <= 1) {
                continue;
            }
            //统计当前目录下各项的大小
            List<String> result = shellSession.runShellCommand("du -sk " + shellQuote(node.path) + "/* | awk '$1 > " + minSize + " && $1 < " + maxSize + "' | sort -rn");
            for (String line : result) {
                line = line.trim();
                // A limit of two parts keeps spaces inside the path.
                String[] parts = line.split("\\s+", 2);
                if (parts.length >= 2) {
                    try {
                        long size = Long.parseLong(parts[0]);
                        String path = parts[1];
                        // The key gets the root replaced, while the raw path is kept for the
                        // directory check and the queue so the shell can still reach it.
                        documentMap.put(replaceStorageRoot(path, internalRoot, externalRoot), size * 1024L);
                        File fatherFile = new File(path);
                        // 只有目录才继续递归
                        if (fatherFile.isDirectory()) {
                            queue.offer(new DirNode(path, node.remainingDepth - 1));
                        }
                    } catch (Exception e) {
                        AppCIALog.w1(TAG, "getDocumentListShellBFS error: " + e.getMessage());
                    }
                }
            }
        }
    }


    /**
     * 递归或分层方式收集顶层文档文件数据。
     *
     *  @param rootDir 指定的根目录
     * @param maxLayers 最大层数，超过最大层数截断，-1表示不截断
     * @param topN 每层取前N个文件
     * @return 收集到的文档目录数据结果
     */
    public static DocumentsResult collectTopDocuments(Context context, String rootDir, int maxLayers, int topN) {

        if (context == null) {
            return new DocumentsResult(new HashMap<>(64), 0, false);
        }
        HashMap<String, Long> documentMap = new HashMap<>(64);

        File internalDataRoot = context.getFilesDir().getParentFile();
        String internalRootStr = internalDataRoot != null ? internalDataRoot.getAbsolutePath() : "";
        File externalRoot = context.getExternalCacheDir();
        String externalRootStr = "";
        File externalDataRoot = null;
        if (externalRoot != null) {
            externalDataRoot = context.getExternalCacheDir().getParentFile();
            externalRootStr = externalDataRoot != null ? externalDataRoot.getAbsolutePath() : "";
        }

        Queue<File> currentLayer = new LinkedList<>();
        // With no root given, both data roots are queued; either may be null, and processLevel
        // skips null entries.
        if (rootDir == null) {
            currentLayer.add(internalDataRoot);
            currentLayer.add(externalDataRoot);
        } else {
            currentLayer.add(new File(rootDir));
        }

        //s1:初始化ShellSession
        ShellSessionManager shellSession = null;

        try {
            shellSession = new ShellSessionManager();
            // Layers count from 1 and run only while below maxLayers: maxLayers 3 processes two
            // layers, 1 or 0 none, and -1 continues until a layer finds no subdirectories.
            int currentLayerDepth = 1;
            long totalLength = 0;

            while (!currentLayer.isEmpty() && (maxLayers == -1 || currentLayerDepth < maxLayers)) {
                LevelResult levelResult = processLevel(currentLayer, topN, internalRootStr, externalRootStr, shellSession);
                HashMap<String, Long> levelMap = levelResult.levelMap;

                // A layer that would push the total past 921600 bytes is discarded whole, and the
                // layers already added are returned with the beyond flag set.
                if (totalLength + levelResult.levelDataLength > 921600L) {
                    AppCIALog.d1(TAG, "累计数据长度超过1MB，本层数据不再添加，返回已有的数据。");
                    return new DocumentsResult(documentMap, totalLength, true);
                }
                documentMap.putAll(levelMap);
                totalLength += levelResult.levelDataLength;
                currentLayer = levelResult.nextLevelQueue;
                currentLayerDepth++;
            }
            return new DocumentsResult(documentMap, totalLength, false);
        } catch (IOException e) {
            AppCIALog.w1(TAG, "创建ShellSession失败");
            return new DocumentsResult(documentMap, 0, false);
        } finally {
            // 关闭Shell会话
            if (shellSession != null) {
                shellSession.close();
            }
        }
    }




    /**
     * 处理当前层级的所有目录。
     * 遍历当前层级的每个目录，计算其下文件和目录的大小，选出前N大的文件和目录，并收集到下一层级。
     *
     * @param currentLayer 当前层级的所有目录
     * @param topN 每层取前N个最大的文件
     * @return 包含当前层级和下一层级的结果
     */
    private static LevelResult processLevel(Queue<File> currentLayer, int topN, String internalRootStr, String externalRootStr, ShellSessionManager shellSession) {
        // Drains currentLayer, leaving it empty, and builds the next layer in a new queue. head
        // applies topN to each parent directory separately, so a layer can hold up to topN entries
        // per directory it holds.
        HashMap<String, Long> levelMap = new HashMap<>();
        Queue<File> nextLayer = new LinkedList<>();
        long levelLength = 0;
        while (!currentLayer.isEmpty()) {
            File parent = currentLayer.poll();

            // 空指针检查
            if (parent == null) {
                continue;
            }

            // 文件夹存在
            if (parent.exists() && parent.isDirectory()) {
                // Entries are sorted by KiB, largest first, before head cuts them; du errors, such
                // as an empty directory's unexpanded pattern, are discarded.
                String command = "du -sk " + shellQuote(parent.getAbsolutePath()) + "/* 2>/dev/null | sort -rn | head -n " + topN;

                AppCIALog.d1(TAG, "执行命令：" + command);
                List<String> result = shellSession.runShellCommand(command);
                for (String line : result) {
                    String[] parts = line.split("\\s+", 2);
                    if (parts.length >= 2 && parts[1] != null && !parts[1].trim().isEmpty()) {
                        try {
                            long size = Long.parseLong(parts[0]);
                            String path = replaceStorageRoot(parts[1].trim(), internalRootStr, externalRootStr);
                            // The estimate is the UTF-8 byte count of the replaced path plus 7 per
                            // record; "$int/files" is 10 bytes and adds 17.
                            int pathLength = path.getBytes(StandardCharsets.UTF_8).length;
                            levelMap.put(path, size * 1024L);//转换字节单位
                            levelLength += pathLength + 7;//路径字节数加上每条记录固定的7字节

                            // 收集下一层级需要递归的文件夹路径
                            File child = new File(parts[1]);
                            if (child.exists() && child.isDirectory()) {
                                nextLayer.add(child);
                            }
                        } catch (Exception e) {
                            AppCIALog.w1(TAG, "processLevel error: " + e.getMessage());
                        }
                    }
                }
            }
        }
        return new LevelResult(levelMap, levelLength, nextLayer);
    }


    // 替换存储根路径
    public static String replaceStorageRoot(String path, String internalRootStr, String externalRootStr) {
        if (path == null) {
            return "";
        }
        if (!internalRootStr.isEmpty() && path.contains(internalRootStr)) {
            return path.replace(internalRootStr, "$int");
        } else if (!externalRootStr.isEmpty() && path.contains(externalRootStr)) {
            return path.replace(externalRootStr, "$ext");
        }
        return path;
    }


    // 用单引号包裹路径，防止路径中的特殊字符被shell解释
    private static String shellQuote(String path) {
        // Each embedded single quote becomes '\'' (close, escaped quote, reopen), so a'b becomes
        // 'a'\''b'; a null path is quoted as the text null.
        return "'" + String.valueOf(path).replace("'", "'\\''") + "'";
    }


    /**
     * 层级处理结果
     */
    public static class LevelResult {
        HashMap<String, Long> levelMap;
        long levelDataLength;
        Queue<File> nextLevelQueue;

        public LevelResult(HashMap<String, Long> levelMap, long levelDataLength, Queue<File> nextLevelQueue) {
            this.levelMap = levelMap;
            this.levelDataLength = levelDataLength;
            this.nextLevelQueue = nextLevelQueue;
        }
    }


}
