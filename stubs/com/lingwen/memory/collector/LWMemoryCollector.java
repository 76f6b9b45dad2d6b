package com.lingwen.memory.collector;

import android.os.Debug;

/**
 * Stand-in for the memory collector library com.lingwen.memory, which no registry serves: fills an
 * LWMemoryInfo from android.os.Debug (kilobytes turned into bytes).
 */
public class LWMemoryCollector {

    /**
     * Memory pages in one megabyte, for 4 KB pages.
     */
    public static final int mbToPage = 256;

    public void getLWMemoryInfo(LWMemoryInfo info) {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        info.totalPss = memoryInfo.getTotalPss() * 1024L;
        info.dalvikPss = memoryInfo.dalvikPss * 1024L;
        info.nativePss = memoryInfo.nativePss * 1024L;
        info.graphics = statInBytes(memoryInfo.getMemoryStat("summary.graphics"));
        info.codeSize = statInBytes(memoryInfo.getMemoryStat("summary.code"));
    }

    private static long statInBytes(String stat) {
        return stat == null || stat.isEmpty() ? -1L : Long.parseLong(stat) * 1024L;
    }
}
