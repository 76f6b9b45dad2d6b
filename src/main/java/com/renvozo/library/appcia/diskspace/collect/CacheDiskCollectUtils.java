/*
 * Walks two storage roots, the parent of the app's files directory and the parent of its external
 * cache directory, into in-memory trees of nodes whose count is capped. It then fills in sizes
 * bottom-up, so each directory holds the sum of the files under it. Queries descend a tree to a
 * given path and emit path-to-size entries breadth-first, with the root prefix swapped for a
 * marker; collection stops once the next entry would pass a byte budget. Trees built by
 * buildDocumentsCache live in fullTreeCache, shared under its monitor, and stay until both
 * finished flags are set. collectTopDocuments reads only that cache, so buildDocumentsCache must
 * run first. collectDocuments can instead build a throwaway tree on each call.
 */
package com.renvozo.library.appcia.diskspace.collect;

import static com.renvozo.library.appcia.diskspace.collect.DiskCollectConstants.DATA_LENGTH_LIMIT;
import static com.renvozo.library.appcia.diskspace.collect.DiskCollectConstants.DEFAULT_SIZE_LENGTH;
import static com.renvozo.library.appcia.diskspace.collect.DiskCollectConstants.EXTERNAL;
import static com.renvozo.library.appcia.diskspace.collect.DiskCollectConstants.INTERNAL;
import static com.renvozo.library.appcia.diskspace.collect.DiskCollectConstants.UNLIMITED_DEPTH;

import android.content.Context;

import fileutils.FileUtils;

import com.renvozo.library.appcia.base.log.AppCIALog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * 磁盘顶层数据收集工具类。
 *
 * <p>主要面向 files 目录的父目录与外部缓存目录的父目录两处根目录，
 * 构建文件树并统计各节点大小，供采集使用。</p>
 */
public final class CacheDiskCollectUtils {

    /**
     * The result is negative when entry1's node is larger, so a list sorted with it starts with
     * the biggest node; equal sizes give 0.
     */
    public static int compareBySize(Map.Entry<Node, String> entry1, Map.Entry<Node, String> entry2) {
        return compareEntriesBySize(entry1, entry2);// 从大到小排序
    }

    // 内部 Node 类
    public static class Node {
        private static final int MAX_NAME_LENGTH = 128; // 最大名字长度
        // 如果节点表示文件，则 size 为文件大小；如果是目录，则 size 为所有子节点（递归）的总和
        long size;
        // 文件或目录名称（内部可能为完整路径，也可能只是 baseName，视具体用法而定）
        String name;
        // 标识当前节点是否为目录
        boolean isDirectory;
        int depth; // 当前节点的深度，根目录为 1
        // 子节点列表
        ArrayList<Node> children;
        // Untruncated name, used to rebuild file paths when sizes are read.
        String fullName;

        public Node(String name, boolean isDirectory, int depth) {
            // Names over 128 characters keep only their first 128. Path lookups use the cut name;
            // computeSizesIteratively rebuilds file paths from fullName.
            this.fullName = name;
            // Example: for a 200-character name, fullName keeps all 200 characters and name keeps
            // the first 128.
            if (name.length() > MAX_NAME_LENGTH) {
                name = name.substring(0, MAX_NAME_LENGTH);
            }
            this.name = name;
            this.isDirectory = isDirectory;
            this.depth = depth;
            // Every node starts with an empty list and only buildFullTree fills it. A directory it
            // never expands stays childless and later gets size 0.
            this.children = new ArrayList<>();
        }
    }
    private static final String TAG = "CacheDiskCollectUtils";
    // 构建完整树时保存的缓存，键为存储根路径
    private static final Map<String, Node> fullTreeCache = new HashMap<>();

    // 标记 diskFinished 和 diskV2Finished 是否调用过 setDiskFinished 为 true
    private static final AtomicBoolean diskFinished = new AtomicBoolean(false);
    private static final AtomicBoolean diskV2Finished = new AtomicBoolean(false);
    /**
     * Read on each buildFullTree call, so a change through setMaxNodeCount only affects trees
     * built afterwards; trees already cached keep their size.
     */
    private static int MAX_NODE_COUNT = 30000; // 最大节点数量
    /**
     * Grows only for trees built with isGlobal true, by their full node count including the root.
     * It drops back to 0 only when checkAndReleaseCache clears the cache.
     */
    private static int diskNodeCount = 0; // 全局缓存中已构建的节点数量

    /**
     * 预构建相关缓存。
     * 仅构建完整树缓存，不立即填充 File
     * 可在收集前提前调用
     *
     * @param context 用于获取存储根路径
     */
    public static void buildDocumentsCache(Context context) {
        // A null context builds nothing; a root whose path can't be resolved stays an empty string
        // and is skipped below.
        if (context == null) return;

        String filesParent = "";
        String cacheParent = "";
        if (context.getFilesDir() != null && context.getFilesDir().getParentFile() != null) {
            filesParent = context.getFilesDir().getParentFile().getAbsolutePath();
        }
        if (context.getExternalCacheDir() != null && context.getExternalCacheDir().getParentFile() != null) {
            cacheParent = context.getExternalCacheDir().getParentFile().getAbsolutePath();
        }

        // The walk and the size pass both run while holding the cache monitor, so lookups in
        // collectDocumentsForCache and collectTopDocumentsForDir wait for a build in progress. A
        // root already cached is not rebuilt. A root whose directory doesn't exist is not cached,
        // so the next call tries it again.
        synchronized (fullTreeCache) {
            if (!filesParent.isEmpty() && !fullTreeCache.containsKey(filesParent)) {
                File filesParentDir = new File(filesParent);
                if (filesParentDir.exists()) {
                    Node fullTreeRoot = buildFullTree(filesParentDir, true);
                    computeSizesIteratively(fullTreeRoot);
                    fullTreeCache.put(filesParent, fullTreeRoot);
                }
            }
            // The containsKey check also skips this root when it resolves to the same path as
            // filesParent.
            if (!cacheParent.isEmpty() && !fullTreeCache.containsKey(cacheParent)) {
                File cacheParentDir = new File(cacheParent);
                if (cacheParentDir.exists()) {
                    Node fullTreeRoot = buildFullTree(cacheParentDir, true);
                    computeSizesIteratively(fullTreeRoot);
                    fullTreeCache.put(cacheParent, fullTreeRoot);
                }
            }
        }
    }


    /**
     * 广度优先构建完整树，节点总数受 MAX_NODE_COUNT 限制。
     *
     * @param rootFile 根目录
     * @param isGlobal 是否计入全局节点数量
     * @return 构造好的 Node 节点
     */
    private static Node buildFullTree(File rootFile, boolean isGlobal) {
        // The root node is named by its absolute path and sits at depth 1, while children hold
        // only base names. A node's path is therefore the root path plus the names on the way
        // down.
        Node rootNode = new Node(rootFile.getAbsolutePath(), rootFile.isDirectory(), 1);

        // 队列用于 BFS 遍历，同时保存 Node 与对应的 File 对象
        Deque<Node> nodeQueue = new ArrayDeque<>();
        Deque<File> fileQueue = new ArrayDeque<>();
        nodeQueue.offer(rootNode);
        fileQueue.offer(rootFile);

        int nodeCount = 1; // 包括根节点

        // nodeCount includes the root, so with the default cap of 30000 a tree holds at most 30000
        // nodes. Directories still queued when the cap is reached are never listed and end up
        // childless with size 0.
        while (!nodeQueue.isEmpty() && nodeCount < MAX_NODE_COUNT) {
            Node currentNode = nodeQueue.poll();
            File currentFile = fileQueue.poll();
            // 只处理目录节点
            if (currentFile == null || currentNode == null || !currentNode.isDirectory) continue;
            // A node marked as a directory whose File no longer reports a directory is left
            // childless.
            if (!currentFile.isDirectory()) continue;

            // listFiles gives null when a directory can't be listed, and such a directory also
            // stays childless.
            File[] subFiles = currentFile.listFiles();
            if (subFiles != null) {
                for (File subFile : subFiles) {
                    // Checked for each child, so the cap can stop partway through one directory's
                    // listing and leave its remaining entries out.
                    if (nodeCount >= MAX_NODE_COUNT) {
                        break;
                    }
                    Node childNode = new Node(subFile.getName(), subFile.isDirectory(), currentNode.depth + 1);
                    currentNode.children.add(childNode);
                    nodeCount++;

                    if (subFile.isDirectory()) {
                        nodeQueue.offer(childNode);
                        fileQueue.offer(subFile);
                    }
                }
            }
        }
        // Temporary trees pass false, so only cached trees count toward getDiskNodeCount.
        if (isGlobal) {
            diskNodeCount += nodeCount;// 增加全局节点数量
        }
        return rootNode;
    }


    /**
     * 构建临时缓存（用于非完整树模式下的快速定位），
     * 返回 Map，不修改全局 fullTreeCache。
     *
     * @param context 用于获取存储根路径
     * @return 构建好的临时缓存 Map<String, Node>
     */
    private static Map<String, Node> buildTemporaryCache(Context context) {
        // Uses the same roots and the same walk as buildDocumentsCache, but into a fresh map on
        // each call. It takes no monitor and leaves diskNodeCount untouched. A null context throws
        // here, so the caller checks it first.
        Map<String, Node> tempCache = new HashMap<>();
        String filesParent = "";
        String cacheParent = "";
        if (context.getFilesDir() != null && context.getFilesDir().getParentFile() != null) {
            filesParent = context.getFilesDir().getParentFile().getAbsolutePath();
        }
        if (context.getExternalCacheDir() != null && context.getExternalCacheDir().getParentFile() != null) {
            cacheParent = context.getExternalCacheDir().getParentFile().getAbsolutePath();
        }


        if (!filesParent.isEmpty()) {
            File file = new File(filesParent);
            if (file.exists()) {
                Node root = buildFullTree(file, false);
                computeSizesIteratively(root);
                tempCache.put(filesParent, root);
            }

        }
        // Skips a second build when both roots resolve to the same path.
        if (!cacheParent.isEmpty() && !tempCache.containsKey(cacheParent)) {
            File file = new File(cacheParent);
            if (file.exists()) {
                Node root = buildFullTree(file, false);
                computeSizesIteratively(root);
                tempCache.put(cacheParent, root);
            }
        }

        return tempCache;
    }

    /**
     * 检查是否需要释放缓存。 当 diskFinished 和 diskV2Finished 都为 true 时，清空 fullTreeCache 并重置节点计数。
     */
    private static void checkAndReleaseCache() {
        // Both flags must be true. They are not reset here, so while both stay true every later
        // setter call clears the cache again.
        if (diskFinished.get() && diskV2Finished.get()) {
            synchronized (fullTreeCache) {
                fullTreeCache.clear();
                // The next buildDocumentsCache call rebuilds both trees from disk.
                diskNodeCount = 0; // 重置节点计数
            }

            AppCIALog.d1(TAG, "diskFinished 和 diskV2Finished 均为 true，已清空 fullTreeCache");
        }
    }

    /**
     * 根据指定的最小/最大文件约束收集文档。
     *
     * @param context        Android Context
     * @param path           指定路径（扫描文件或目录），传 null 时使用默认两个存储根目录
     * @param minSize        最小文件大小（字节）
     * @param maxSize        最大文件大小（字节）
     * @param maxDepth       最大扫描深度
     * @param isCompleteTree 是否使用完整树缓存，否则构建临时缓存
     * @return 采集到的文档映射
     */
    public static HashMap<String, Long> collectDocuments(Context context, String path, long minSize, long maxSize,
                                                         int maxDepth, boolean isCompleteTree) {
        HashMap<String, Long> documentMap = new HashMap<>(DiskCollectConstants.INIT_FILE_HASH_SIZE);
        if (context == null) return documentMap;
        // A non-positive bound means no bound. For example, minSize -5 becomes 0 and maxSize 0
        // becomes Long.MAX_VALUE, so every node passes the size filter.
        long normalizedMin = minSize > 0 ? minSize : 0L;
        long normalizedMax = maxSize > 0 ? maxSize : Long.MAX_VALUE;

        String filesParentPath = context.getFilesDir().getParentFile() != null
                ? context.getFilesDir().getParentFile().getAbsolutePath() : "";
        String cacheParentPath = "";
        if (context.getExternalCacheDir() != null && context.getExternalCacheDir().getParentFile() != null) {
            cacheParentPath = context.getExternalCacheDir().getParentFile().getAbsolutePath();
        }
        // 非完整树模式下构建临时缓存 Map；完整树模式下传 null
        Map<String, Node> tempCache = (!isCompleteTree) ? buildTemporaryCache(context) : null;
        // With isCompleteTree false, both roots are walked and sized from disk on every call. A
        // given path is collected on its own, and its limit flag is not used.
        if (path != null) {
            // 当文件或文件夹路径传入为非空时，直接采集对应文档
            collectDocumentsForCache(documentMap, path, normalizedMin, normalizedMax, maxDepth,
                    filesParentPath, cacheParentPath, isCompleteTree, tempCache);
        } else {
            // 1. 遍历 /files 父目录下的数据
            DocumentsResult resultFiles =
                    collectDocumentsForCache(documentMap, filesParentPath, normalizedMin, normalizedMax, maxDepth,
                            filesParentPath, cacheParentPath,
                            isCompleteTree, tempCache);
            // Each collectDocumentsForCache call counts its bytes from 0, so the cache root gets a
            // budget of its own. The files root's result only decides whether the cache root is
            // scanned at all.
            if (!resultFiles.isLimitExceeded()) {
                // 2. 遍历 /cache 目录下的数据，确认不会超出数据限制后才开始采集
                collectDocumentsForCache(documentMap, cacheParentPath, normalizedMin, normalizedMax, maxDepth, filesParentPath, cacheParentPath, isCompleteTree, tempCache);
            }
        }

        return documentMap;
    }

    /**
     * 针对指定 path 在 fullTreeCache 或临时缓存中查找对应的完整树节点（即不再进行文件系统构建），
     * 判断是否存在数据截断，并返回包含查找到文档映射及检测结果的 DocumentsResult 对象。
     *
     * @param documentMap        存储采集到的文档信息的 HashMap
     * @param path               指定路径（扫描文件或目录）
     * @param minSize            最小文件大小（字节）
     * @param maxSize            最大文件大小（字节）
     * @param maxDepth           最大扫描深度，不大于 1 时不采集
     * @param filesParentPath    /files 目录的父目录绝对路径
     * @param cacheParentPath    /cache 目录的父目录绝对路径
     * @param isCompleteTree     是否采用完整树缓存（true 时采用 fullTreeCache）
     * @param temporaryFileCache 临时缓存，路径-Node 的映射表
     * @return 包含采集到的文档映射及是否发生数据截断的 DocumentsResult 对象
     */
    private static DocumentsResult collectDocumentsForCache(HashMap<String, Long> documentMap,
                                                            String path,
                                                            long minSize, long maxSize,
                                                            int maxDepth,
                                                            String filesParentPath, String cacheParentPath,
                                                            boolean isCompleteTree,
                                                            Map<String, Node> temporaryFileCache) {
        // currentDataLength 统计本次采集的数据总长度
        long currentDataLength = 0;
        boolean exceeded = false;
        // With maxDepth 1 or less nothing is collected, not even the start node.
        if (maxDepth <= 1) {
            return new DocumentsResult(documentMap, currentDataLength, false);
        }
        // 判断路径是否存在
        if (!FileUtils.exists(path)) {
            return new DocumentsResult(documentMap, currentDataLength, false);
        }

        Node root = null;
        // The files root is tried first, so a path under both prefixes is looked up in the files
        // tree.
        boolean isFiles = !filesParentPath.isEmpty() && path.startsWith(filesParentPath);
        boolean isCache = !cacheParentPath.isEmpty() && path.startsWith(cacheParentPath);

        if (isCompleteTree) {
            synchronized (fullTreeCache) {
                if (isFiles) {
                    root = fullTreeCache.get(filesParentPath);
                } else if (isCache) {
                    root = fullTreeCache.get(cacheParentPath);
                }
            }
        } else {
            // temporaryFileCache is non-null here because collectDocuments builds it whenever
            // isCompleteTree is false.
            if (isFiles) {
                root = temporaryFileCache.get(filesParentPath);
            } else if (isCache) {
                root = temporaryFileCache.get(cacheParentPath);
            }
        }


        // When there is no tree for this root, for example in complete-tree mode before
        // buildDocumentsCache has run, the result is empty with exceeded false.
        if (root == null) {
            return new DocumentsResult(documentMap, currentDataLength, exceeded);
        }
        if (!path.startsWith(root.name)) return new DocumentsResult(documentMap, currentDataLength, exceeded);

        // 从根节点开始构造路径前缀
        StringBuilder currentPrefixBuilder = new StringBuilder(root.name);
        Node currentNode = root;
        int currentDepth = currentNode.depth;

        // Descends one child per path segment. A leading separator is dropped and empty segments
        // from doubled separators are skipped. A segment with no child of that exact name ends the
        // call with nothing added.
        if (!path.equals(root.name)) {
            String relativePath = path.substring(root.name.length());
            if (relativePath.startsWith(File.separator)) {
                relativePath = relativePath.substring(File.separator.length());
            }
            // split takes a regular expression, so the separator is quoted.
            String[] segments = relativePath.split(Pattern.quote(File.separator));
            boolean found = false;
            for (String segment : segments) {
                if (segment.isEmpty()) continue;
                found = false;
                for (Node child : currentNode.children) {
                    if (child.name.equals(segment)) {
                        currentNode = child;
                        currentDepth = currentNode.depth;
                        currentPrefixBuilder.append(File.separator).append(segment);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return new DocumentsResult(documentMap, currentDataLength, exceeded);
                }
            }
        }

        // 使用队列进行 BFS 遍历当前节点及其子节点
        Deque<Map.Entry<Node, String>> queue = new ArrayDeque<>();
        // 将起始节点和对应的路径加入队列
        queue.offer(new AbstractMap.SimpleEntry<>(currentNode, currentPrefixBuilder.toString()));

        while (!queue.isEmpty()) {
            Map.Entry<Node, String> entry = queue.poll();
            if (entry == null) continue;
            Node node = entry.getKey();
            String prefixPath = entry.getValue();
            // Depth is counted from the start node, which is 1; its children are 2. With maxDepth
            // 3, the start node, its children and its grandchildren are checked, and the
            // grandchildren are not expanded.
            int nodeDepth = node.depth - currentDepth + 1;
            if (nodeDepth > maxDepth) continue;

            // 若当前节点文件大小满足条件，则采集该文件记录
            long size = node.size;
            // Directories are recorded too, with their summed size, so a directory and the files
            // under it can all appear in the map.
            if (size >= minSize && size <= maxSize) {
                String replacedPath = replaceStorageRoot(prefixPath, filesParentPath, cacheParentPath);
                // Each entry costs the UTF-8 bytes of its marked path plus DEFAULT_SIZE_LENGTH.
                // For example, "$int/a.txt" is 10 bytes, so it costs 17.
                int entryLength = replacedPath.getBytes(StandardCharsets.UTF_8).length + DEFAULT_SIZE_LENGTH;
                // The first entry that would pass DATA_LENGTH_LIMIT ends the whole walk. That
                // entry and every later node are left out, even ones that would still fit.
                if (currentDataLength + entryLength > DATA_LENGTH_LIMIT) {
                    exceeded = true;
                    break;
                }
                documentMap.put(replacedPath, node.size);
                currentDataLength += entryLength;
            }

            // Children are queued only while nodeDepth is below maxDepth, in listing order, with
            // paths built from their possibly cut names.
            if (node.isDirectory && nodeDepth < maxDepth && !node.children.isEmpty()) {
                for (Node child : node.children) {
                    String childPath = prefixPath + File.separator + child.name;
                    queue.offer(new AbstractMap.SimpleEntry<>(child, childPath));
                }
            }
        }

        return new DocumentsResult(documentMap, currentDataLength, exceeded);
    }

    /**
     * 对每个指定路径依次调用 collectTopDocuments 方法，
     * 将所有符合条件的文档信息汇总到一个 HashMap 中返回。
     *
     * @param context 用于获取存储根路径，请确保传入的 Context 对象有效。
     * @param paths   待采集的路径列表，支持同时采集多个路径下的数据。
     * @param depth   扫描深度
     * @param maxNum  每层子节点最多取前 maxNum 个最大
     * @return 一个 DocumentsResult 对象，包含所有文档信息和累计的数据长度
     */
    public static DocumentsResult collectDocumentsForDirs(Context context, List<String> paths, int depth, int maxNum) {
        // Null or empty paths give an empty result with length 0.
        if (paths == null || paths.isEmpty()) return new DocumentsResult(new HashMap<>(), 0, false);

        HashMap<String, Long> fileInfos = new HashMap<>();
        long currentDataLength = 0;
        boolean exceeded = false;
        for (String path : paths) {
            // The running length is passed in, so one byte budget spans all paths rather than each
            // path.
            DocumentsResult result = collectTopDocuments(context, path, depth, maxNum, currentDataLength);
            // On overflow, the entries gathered for this path are dropped along with all later
            // paths, and the returned length is the one from before this path.
            if (result.isLimitExceeded()) {
                AppCIALog.d1(TAG, "累计数据长度超过1MB，后续数据将不再添加。");
                // 一旦累计数据长度超过限制，停止采集后续文件数据，然后退出遍历
                exceeded = true;
                break;
            }
            fileInfos.putAll(result.getDocumentMap());
            // Assigned rather than added, because the returned length already includes the length
            // that was passed in.
            currentDataLength = result.getDocumentMapDataLength();
        }
        return new DocumentsResult(fileInfos, currentDataLength, exceeded);
    }

    /**
     * 采集顶层数据
     * 通过 BFS 实现非递归遍历，遍历节点时始终选取大小最大的若干子节点入队。
     *
     * @param path       指定路径（扫描文件或目录），传 null 时使用默认两个存储根目录
     * @return 包含采集到的文档映射及是否发生数据截断的 DocumentsResult 对象
     */
    public static DocumentsResult collectTopDocuments(Context context,
                                                      String path, int depth,
                                                      int maxNum,
                                                      long dataLength) {
        // A null context returns the passed-in length unchanged, with no entries.
        if (context == null) return new DocumentsResult(new HashMap<>(), dataLength, false);
        if (path == null) {
            String filesParentPath = "";
            if (context.getFilesDir() != null && context.getFilesDir().getParentFile() != null) {
                filesParentPath = context.getFilesDir().getParentFile().getAbsolutePath();
            }
            String cacheParentPath = "";
            if (context.getExternalCacheDir() != null && context.getExternalCacheDir().getParentFile() != null) {
                cacheParentPath = context.getExternalCacheDir().getParentFile().getAbsolutePath();
            }
            // The cache root is scanned first, and its end length becomes the files root's
            // starting length, so both share one budget. If the cache root alone overflows, the
            // files root is never scanned.
            DocumentsResult resultCache = collectTopDocumentsForDir(context, cacheParentPath, depth, maxNum, dataLength);
            if (!resultCache.isLimitExceeded()) {
                HashMap<String, Long> fileInfos = new HashMap<>();
                // 同时处理 /files 与 /cache 根目录
                DocumentsResult resultFiles = collectTopDocumentsForDir(context, filesParentPath, depth, maxNum, resultCache.getDocumentMapDataLength());
                fileInfos.putAll(resultFiles.getDocumentMap());
                // Cache entries are put last, so they win on a key found in both maps. The
                // returned length and flag come from the files scan, which already includes the
                // cache bytes.
                fileInfos.putAll(resultCache.getDocumentMap());
                return new DocumentsResult(fileInfos, resultFiles.getDocumentMapDataLength(), resultFiles.isLimitExceeded());
            }
            return resultCache;
        }
        // A given path is matched to whichever root it starts with, and the caller's length is the
        // starting length.
        return collectTopDocumentsForDir(context, path, depth, maxNum, dataLength);
    }

    private static DocumentsResult collectTopDocumentsForDir(Context context, String path, int depth,
                                                             int maxNum, long dataLength) {
        // Each call fills its own map, which the caller merges.
        HashMap<String, Long> documentMap = new HashMap<>();

        // 判断路径是否存在
        if (!FileUtils.exists(path)) {
            return new DocumentsResult(documentMap, dataLength, false);
        }

        String filesParentPath = "";
        if (context.getFilesDir() != null && context.getFilesDir().getParentFile() != null) {
            filesParentPath = context.getFilesDir().getParentFile().getAbsolutePath();
        }
        String cacheParentPath = "";
        if (context.getExternalCacheDir() != null && context.getExternalCacheDir().getParentFile() != null) {
            cacheParentPath = context.getExternalCacheDir().getParentFile().getAbsolutePath();
        }

        // 查找本次扫描路径对应的根节点，这里只在 fullTreeCache 中查找
        Node root = null;
        // Only the cached trees are searched, so this returns nothing until buildDocumentsCache
        // has cached the matching root.
        synchronized (fullTreeCache) {
            if (!filesParentPath.isEmpty() && path.startsWith(filesParentPath)) {
                root = fullTreeCache.get(filesParentPath);
            } else if (!cacheParentPath.isEmpty() && path.startsWith(cacheParentPath)) {
                root = fullTreeCache.get(cacheParentPath);
            }
        }

        if (root == null) {
            // 如果没命中，说明给出的 path 不在 fullTreeCache 里（即没有构建过整树），那么无法继续扫描
            return new DocumentsResult(documentMap, dataLength, false);
        }

        return collectTopIteratively(root, path, depth, maxNum, documentMap, filesParentPath, cacheParentPath, dataLength);
    }

    /**
     * 非递归版本的 collectTop，通过 BFS 每次选取文件最大的若干子节点入队，
     * 从而得到最大的若干条记录。<br>
     * 优势：避免了递归深度过大造成的栈溢出。<br>
     * 空间复杂度：主要在队列存储上。
     *
     * @param root            查找到的根节点
     * @param path            待扫描的路径
     * @param depth           扫描深度
     * @param maxNum          每层子节点最多取前 k 个最大
     * @param documentMap     最终结果容器
     * @param filesParentPath /files 父路径
     * @param cacheParentPath /cache 父路径
     * @param dataLength      已累计的数据长度
     * @return 包含采集到的文档映射及是否发生数据截断的 DocumentsResult 对象
     */
    private static DocumentsResult collectTopIteratively(
            Node root, String path, int depth, int maxNum, HashMap<String, Long> documentMap,
            String filesParentPath, String cacheParentPath, long dataLength) {

        boolean exceeded = false;

        // 根据需要从 root 下定位到 path 对应的节点
        Node currentNode = root;
        // Descends to the start node the same way as collectDocumentsForCache. A missing segment
        // returns the map unchanged with the caller's length.
        if (!path.startsWith(currentNode.name)) {
            return new DocumentsResult(documentMap, dataLength, exceeded);
        }
        StringBuilder currentPrefixBuilder = new StringBuilder(currentNode.name);
        int currentDepth = currentNode.depth; // 起点的绝对深度

        if (!path.equals(root.name)) {
            String relativePath = path.substring(root.name.length());
            if (relativePath.startsWith(File.separator)) {
                relativePath = relativePath.substring(File.separator.length());
            }
            boolean found;
            for (String segment : relativePath.split(Pattern.quote(File.separator))) {
                if (segment.isEmpty()) continue;
                found = false;
                for (Node child : currentNode.children) {
                    if (child.name.equals(segment)) {
                        currentNode = child;
                        currentDepth = currentNode.depth;
                        currentPrefixBuilder.append(File.separator).append(segment);
                        found = true;
                        break;
                    }
                }
                // 若中间路径找不到，直接返回空结果
                if (!found) {
                    return new DocumentsResult(documentMap, dataLength, exceeded);
                }
            }
        }

        // 使用队列进行BFS遍历
        Deque<Map.Entry<Node, String>> queue = new ArrayDeque<>();
        queue.offer(new AbstractMap.SimpleEntry<>(currentNode, currentPrefixBuilder.toString()));

        // There is no size filter here, so every dequeued node is recorded, files and directories
        // alike.
        while (!queue.isEmpty()) {
            Map.Entry<Node, String> entry = queue.poll();
            if (entry == null) continue;

            Node node = entry.getKey();
            String prefixPath = entry.getValue();

            // 替换存储根路径后计算数据长度

            String replacedPath = replaceStorageRoot(prefixPath, filesParentPath, cacheParentPath);
            int entryLength = replacedPath.getBytes(StandardCharsets.UTF_8).length + DEFAULT_SIZE_LENGTH;
            // Returns at once with the length from before the entry that would overflow, so the
            // caller can keep using it as the running total.
            if (dataLength + entryLength > DATA_LENGTH_LIMIT) {
                exceeded = true;
                return new DocumentsResult(documentMap, dataLength, exceeded);
            }

            documentMap.put(replacedPath, node.size);
            dataLength += entryLength;

            // Example with depth 2 and maxNum 3: the start node (1) is recorded, then its three
            // largest children (2) are recorded but not expanded, giving at most 4 entries.
            // UNLIMITED_DEPTH expands every directory.
            int nodeDepth = node.depth - currentDepth + 1;

            // 如果是目录且符合 depth，则对子节点排序并取最大的 maxNum 个进入队列
            if (node.isDirectory && (depth == UNLIMITED_DEPTH || nodeDepth < depth) && !node.children.isEmpty()) {
                // 将子节点组装并按文件大小降序排列，只取前 maxNum
                List<Map.Entry<Node, String>> childEntries = new ArrayList<>();
                for (Node child : node.children) {
                    String childPath = prefixPath + File.separator + child.name;
                    childEntries.add(new AbstractMap.SimpleEntry<>(child, childPath));
                }

                // 排序比较器：按文件大小从大到小排序（使用 Node 内部 size 字段）
                childEntries.sort(new Comparator<Map.Entry<Node, String>>() {
                    @Override
                    public int compare(Map.Entry<Node, String> entry1, Map.Entry<Node, String> entry2) {
                        // Sorts largest first. List.sort is stable, so children of equal size keep
                        // their listing order.
                        return Long.compare(entry2.getKey().size, entry1.getKey().size);
                    }
                });
                // A maxNum of 0 or less queues no children, so only the start node is recorded.
                int count = Math.min(maxNum, childEntries.size());
                for (int i = 0; i < count; i++) {
                    queue.offer(childEntries.get(i));
                }
            }
        }
        return new DocumentsResult(documentMap, dataLength, exceeded);
    }


    /**
     * 使用迭代方法计算树中所有节点的大小，可避免大目录下的递归过深。
     *
     * @param rootNode 树的根节点
     */
    private static void computeSizesIteratively(Node rootNode) {
        // 用于遍历的栈
        Stack<Map.Entry<Node, String>> traversalStack = new Stack<>();
        // 用于按照逆序计算大小的栈
        Stack<Map.Entry<Node, String>> sizeStack = new Stack<>();

        // 将根节点以及对应的完整路径放入栈中（baseName 为 rootNode.fullName）
        traversalStack.push(new AbstractMap.SimpleEntry<>(rootNode, rootNode.fullName));
        // Each popped entry goes onto sizeStack before its children are pushed, so every parent
        // lies below all of its descendants in sizeStack.
        while (!traversalStack.isEmpty()) {
            Map.Entry<Node, String> entry = traversalStack.pop();
            Node node = entry.getKey();
            String prefixPath = entry.getValue();
            sizeStack.push(entry);
            // 将当前节点的子节点入栈
            for (Node child : node.children) {
                // 计算子节点的完整路径，使用未截断的名字
                String childPath = prefixPath + File.separator + child.fullName;
                traversalStack.push(new AbstractMap.SimpleEntry<>(child, childPath));
            }
        }

        // 逆序处理，保证子节点在前
        while (!sizeStack.isEmpty()) {
            // Popping sizeStack yields children before their parents, so each directory sums sizes
            // that are already set. Example: a directory with files of 10 and 20 bytes gets 30,
            // and its parent adds that 30 to its own total.
            Map.Entry<Node, String> entry = sizeStack.pop();
            Node node = entry.getKey();
            String prefixPath = entry.getValue();
            // 对于文件节点：从文件实体获取大小
            if (!node.isDirectory) {
                File file = new File(prefixPath);
                // A file that no longer exists counts as 0 bytes. A directory adds nothing of its
                // own beyond its children.
                node.size = file.exists() ? file.length() : 0L;
            } else {
                // 对于目录节点：累加子节点大小
                long totalSize = 0;
                for (Node child : node.children) {
                    totalSize += child.size;
                }
                node.size = totalSize;
            }
        }
    }

    /**
     * Sum of the node counts of cached trees built since the last release, root nodes included.
     */
    public static int getDiskNodeCount() {
        return diskNodeCount;
    }

    /**
     * 按节点大小降序比较。
     */
    private static int compareEntriesBySize(Map.Entry<Node, String> entry1, Map.Entry<Node, String> entry2) {
        return Long.compare(entry2.getKey().size, entry1.getKey().size);
    }

    /**
     * 将路径中的内部或外部存储根路径替换为对应标记。
     *
     * @return 替换后的路径
     */
    public static String replaceStorageRoot(String path, String filesParentPath, String cacheParentPath) {
        // Only one root is replaced, with the files root checked first, and String.replace swaps
        // every occurrence of it. Example: with filesParentPath "/r", "/r/files/a" becomes
        // "$int/files/a".
        if (filesParentPath != null && !filesParentPath.isEmpty() && path.contains(filesParentPath)) {
            return path.replace(filesParentPath, INTERNAL);
        } else if (cacheParentPath != null && !cacheParentPath.isEmpty() && path.contains(cacheParentPath)) {
            return path.replace(cacheParentPath, EXTERNAL);
        }
        return path;
    }

    /**
     * 外部可调用此方法设置 diskFinished，设置后检查是否需要清空缓存
     */
    public static void setDiskFinished(boolean finished) {
        // Passing false holds off the release until both flags are true again.
        diskFinished.set(finished);
        checkAndReleaseCache();
    }

    /**
     * Sets the second flag; the cache is released only once both flags are true.
     */
    public static void setDiskV2Finished(boolean finished) {
        diskV2Finished.set(finished);
        checkAndReleaseCache();
    }

    /**
     * The value is not bounds-checked. A value of 1 or less leaves each tree built afterwards with
     * only its root.
     */
    public static void setMaxNodeCount(int maxNodeCount) {
        MAX_NODE_COUNT = maxNodeCount;
    }
}
