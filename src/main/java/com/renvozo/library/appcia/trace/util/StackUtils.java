/*
 * Builds a text dump of stacks for the threads that TraceGlobalData selects. getAllStackInfo walks
 * Thread.getAllStackTraces, and for each thread that passes isInThreadName, assembleStack appends
 * a header line with name, id and priority, then one line of space-separated frames in
 * Class.method(File:line) form.
 */
package com.renvozo.library.appcia.trace.util;

import com.renvozo.library.appcia.trace.config.TraceGlobalData;

import java.util.Iterator;
import java.util.Map;

public class StackUtils {

    private static void assembleMainStack(StringBuilder builder) {
    }

    private static void assembleStack(StringBuilder builder, Thread thread, StackTraceElement[] er) {
        builder.append("name:").append(thread.getName()).append(",").append("id:")
                .append(thread.getId()).append(",").append("thread priority:").append(thread.getPriority()).append("\n");
        for (int i = 0; i < er.length; i++) {
            builder.append(er[i].getClassName()).append(".").append(er[i].getMethodName()).append("(").append(er[i].getFileName()).append(":").append(er[i].getLineNumber()).append(")").append(" ");
        }
        builder.append("\n");
    }

    public static final String getAllStackInfo() {
        StringBuilder builder = new StringBuilder();
        assembleMainStack(builder);
        Iterator<Map.Entry<Thread, StackTraceElement[]>> ite = Thread.getAllStackTraces().entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry<Thread, StackTraceElement[]> et = ite.next();
            final Thread thread = et.getKey();
            final StackTraceElement[] er = et.getValue();
            if (isInThreadName(thread.getName())) {
                assembleStack(builder, thread, er);
            }
        }
        return builder.toString();
    }

    /**
     * Returns true for every thread when isUploadAllThreadInfo is set. Otherwise it matches
     * case-insensitively by substring, so with the list {"main"} a thread named "Main-Loop" is
     * included and "worker-1" is not.
     */
    private static boolean isInThreadName(String threadName) {
        boolean result = false;
        if (TraceGlobalData.isUploadAllThreadInfo) {
            return true;
        }
        threadName = threadName.toLowerCase();
        for (String ex : TraceGlobalData.threadNamesList) {
            if (threadName.contains(ex.toLowerCase())) {
                result = true;
                break;
            }
        }
        return result;
    }
}
