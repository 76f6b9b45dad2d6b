package com.kwai.koom.javaoom.hprof;

import android.os.Debug;

import java.io.IOException;

/**
 * Stand-in for KOOM's forked, stripping heap dumper (com.kuaishou.koom, which no registry serves):
 * dump writes a plain heap dump of this process with android.os.Debug, without forking or
 * stripping.
 */
public final class ForkStripHeapDumper {

    private static final ForkStripHeapDumper INSTANCE = new ForkStripHeapDumper();

    public static ForkStripHeapDumper getInstance() {
        return INSTANCE;
    }

    /**
     * The plain dump never strips, whatever is asked.
     */
    public void enableStripHprof(boolean strip) {
    }

    public boolean dump(String path) {
        try {
            Debug.dumpHprofData(path);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
