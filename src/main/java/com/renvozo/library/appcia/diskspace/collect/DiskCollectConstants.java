/*
 * Shared limits and markers for disk collection: a byte budget counted as path bytes plus 7 per
 * entry, a depth value meaning no limit, and root-path markers.
 */
package com.renvozo.library.appcia.diskspace.collect;

public final class DiskCollectConstants {

    /** 不限制递归深度。 */
    public static final int UNLIMITED_DEPTH = -1;

    /** 采集数据的大小上限，单位 byte。 */
    public static final long DATA_LENGTH_LIMIT = 900 * 1024;// 900kb

    /** 扫描采集到的初始文件哈希表容量。 */
    public static final int INIT_FILE_HASH_SIZE = 64;

    /** 每条记录除路径外计入的默认长度（字节）。 */
    public static final int DEFAULT_SIZE_LENGTH = 7;

    /** 替换内部存储根路径的标记。 */
    public static final String INTERNAL = "$int";

    /** 替换外部缓存根路径的标记。 */
    public static final String EXTERNAL = "$ext";
}
