package com.lingwen.memory.collector;

/**
 * Stand-in for the memory collector library com.lingwen.memory, which no registry serves: the
 * process memory figures in bytes (total PSS, Java heap PSS, graphics, code and native PSS).
 */
public class LWMemoryInfo {
    long totalPss;
    long dalvikPss;
    long graphics;
    long codeSize;
    long nativePss;

    public LWMemoryInfo() {
    }

    public LWMemoryInfo(long totalPss, long dalvikPss, long graphics, long codeSize, long nativePss) {
        this.totalPss = totalPss;
        this.dalvikPss = dalvikPss;
        this.graphics = graphics;
        this.codeSize = codeSize;
        this.nativePss = nativePss;
    }

    public long getTotalPss() {
        return totalPss;
    }

    public long getDalvikPss() {
        return dalvikPss;
    }

    public long getGraphics() {
        return graphics;
    }

    public long getCodeSize() {
        return codeSize;
    }

    public long getNativePss() {
        return nativePss;
    }
}
