/*
 * Logs heap and native memory figures under Pug-Mem and, when the remaining heap exceeds a
 * threshold, a thread census under Pug-Thread. Both go through Pug.printAndRecord at the caller's
 * level. recordMemoryAndThread is the entry point: recordMemory returns the remaining bytes, and
 * that number decides whether recordThread runs.
 */
package com.renvozo.pug.helper;

import android.os.Debug;

import com.renvozo.pug.core.Pug;
import com.renvozo.pug.util.LogUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PerformanceHelper {

    /**
     * Compared with the remaining heap after LogUtil.b2MbValue conversion; threads are logged only
     * when the remaining heap is strictly greater.
     */
    private static final int MEM_THRESHOLD = 50;
    private static final int MAX_THREAD_NUM = 10;
    private static final String TAG_MEM = "Pug-Mem";
    private static final String TAG_THREAD = "Pug-Thread";

    private static long recordMemory(int level) {
        long max = Runtime.getRuntime().maxMemory();
        long total = Runtime.getRuntime().totalMemory();
        long free = Runtime.getRuntime().freeMemory();
        long use = total - free;
        // remain is max minus used heap. For example, max 256 MB, total 100 MB and free 20 MB give
        // use 80 MB and remain 176 MB.
        long remain = max - use;
        List<String> memoryInfo = new LinkedList<>();
        memoryInfo.add("max:" + LogUtil.b2Mb(max));
        memoryInfo.add("total:" + LogUtil.b2Mb(total));
        memoryInfo.add("free:" + LogUtil.b2Mb(free));
        memoryInfo.add("use:" + LogUtil.b2Mb(use));
        memoryInfo.add("remain:" + LogUtil.b2Mb(remain));
        memoryInfo.add("native:" + LogUtil.b2Mb(Debug.getNativeHeapAllocatedSize()));

        Pug.printAndRecord(level, TAG_MEM, memoryInfo);
        return remain;
    }

    public static void recordMemoryAndThread(int level) {
        long remain = recordMemory(level);
        if (LogUtil.b2MbValue(remain) > MEM_THRESHOLD) {
            recordThread(level);
        }
    }

    private static void recordThread(int level) {
        Map<String, Integer> result = new LinkedHashMap<>();
        Map<Thread, StackTraceElement[]> threadMap = Thread.getAllStackTraces();
        Set<Thread> threadSet = threadMap.keySet();

        for (Thread t : threadSet) {
            String name = t.getName();
            // Strips digit runs that have an optional leading #, _ or -, so numbered threads group
            // together; for example, pool-1-thread-3 becomes pool-thread.
            name = name.replaceAll("#?_?-?\\d+", "");
            if (result.containsKey(name)) {
                int count = result.get(name);
                result.put(name, ++count);
            } else {
                result.put(name, 1);
            }
        }

        List<String> threadInfo = new LinkedList<>();
        // The first entry is the total thread count; after it come only the name groups with at
        // least MAX_THREAD_NUM threads.
        threadInfo.add(String.valueOf(threadSet.size()));
        for (Map.Entry<String, Integer> e : result.entrySet()) {
            if (e.getValue() >= MAX_THREAD_NUM) {
                threadInfo.add(e.getKey() + ":" + e.getValue());
            }
        }

        Pug.printAndRecord(level, TAG_THREAD, threadInfo);
    }
}
