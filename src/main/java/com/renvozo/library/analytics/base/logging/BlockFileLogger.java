/*
 * Buffers formatted log lines per logger and appends them in batches to a file on a background
 * thread. print formats a timestamped line and buffers it. A full buffer, or the job engine going
 * idle while lines are pending, drains the buffer into an array, which an AsyncSaveFileRunnable
 * then writes. Timestamps come from one Calendar shared by all instances, guarded by synchronizing
 * formatNow.
 */
package com.renvozo.library.analytics.base.logging;

import android.os.MessageQueue;
import android.text.format.DateFormat;

import androidx.compose.ui.text.StringBuilderOutlines;

import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.utils.IoUtil;
import com.renvozo.library.analytics.base.utils.ThreadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import device.TrackedFile;

/**
 * 分块保存文件log：累计达到20条，或者任务引擎空闲时才保存一次
 */
class BlockFileLogger implements Logger {

    /**
     * May be null, in which case drained batches are discarded without writing.
     */
    private TrackedFile fileTarget;

    private final int level;
    private final List<String> pendingLines = new ArrayList<String>(20);
    /**
     * Registered with the job engine in the constructor only when this logger's level is below
     * LEVEL_OFF.
     */
    private OnJobIdleChecker idleChecker = new OnJobIdleChecker();

    public BlockFileLogger(int level, TrackedFile fileTarget) {
        this.level = level;
        this.fileTarget = fileTarget;
        if (level < BaseLog.LEVEL_OFF) {
            DefaultJobEngine.scheduler().addOnEngineIdleListener(idleChecker);
        }
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void print(int logLevel, String tag, String message) {
        // Each instance has its own buffer, guarded by Holder.LOCK. The 20th pending line drains
        // it, and the lines are written outside the lock on a background thread to this instance's
        // file.
        if (logLevel >= level) {
            final String date = Holder.formatNow();
            // The builder holds the date, then " [", the level number, "][" and the tag; for level
            // 6 it reads the date followed by " [6][" and the tag. StringBuilderOutlines.b
            // combines it with "] " and the message.
            final String out = StringBuilderOutlines.b("] ", message, new StringBuilder().append(date).append(" [").append(logLevel).append("][").append(tag));
            String[] toSave;
            final List<String> pendingLines = this.pendingLines;
            synchronized (Holder.LOCK) {
                pendingLines.add(out);
                if (pendingLines.size() >= 20) {
                    toSave = drainPending(pendingLines);
                } else {
                    toSave = null;
                }
            }
            if (toSave != null) {
                ThreadUtils.runOnAsyncBackgroundThread(new AsyncSaveFileRunnable(toSave));
            }
        }
    }

    /**
     * The caller must hold Holder.LOCK. The buffer is copied and then cleared, so the returned
     * array belongs only to the write task and the list is reused for new lines.
     */
    private String[] drainPending(List<String> pendingLines) {
        String[] pendingArray = pendingLines.toArray(new String[pendingLines.size()]);
        pendingLines.clear();
        return pendingArray;
    }

    /**
     * Opens the file in append mode for each batch and closes it afterwards, so no handle stays
     * open between batches. If opening fails, a warning is logged and the batch is dropped. Lines
     * are encoded as UTF-8, and each is ended with println.
     */
    private void writeLines(String[] lines) {
        if (fileTarget != null) {
            File target = fileTarget.file;
            PrintWriter writer = null;
            try {
                FileOutputStream stream = new FileOutputStream(target, true);
                OutputStreamWriter streamWriter = new OutputStreamWriter(stream, "UTF-8");
                writer = new PrintWriter(streamWriter, true);
            } catch (FileNotFoundException e) {
                BaseLog.w("FileHelper", "Can't save to file：" + target.getAbsolutePath());
            } catch (UnsupportedEncodingException e) {
                BaseLog.w("FileHelper", "Encoding error, Can't save to file：" + target.getAbsolutePath());
            }
            if (writer != null) {
                Exception exp = null;
                try {
                    for (String line : lines) {
                        writer.print(line);
                        writer.println();
                    }
                } catch (Exception w) {
                    exp = w;
                } finally {
                    IoUtil.close(writer);
                }
                // Write failures are reported directly through android.util.Log, not through
                // BaseLog.
                if (exp != null) {
                    android.util.Log.w("bf", "failure");
                }
            }
        }
    }

    /**
     * Holds one drained batch; as an inner class, its run writes to the enclosing logger's file.
     */
    public class AsyncSaveFileRunnable implements Runnable {

        final String[] lines;

        public AsyncSaveFileRunnable(String[] lines) {
            this.lines = lines;
        }

        @Override
        public void run() {
            writeLines(lines);
        }
    }

    /**
     * Makes sure lines that never reach the batch size are still written once the engine is idle.
     */
    public class OnJobIdleChecker implements MessageQueue.IdleHandler {

        private OnJobIdleChecker() {
        }

        @Override
        public boolean queueIdle() {
            String[] toSave = null;
            synchronized (Holder.LOCK) {
                final List<String> pendingLines = BlockFileLogger.this.pendingLines;
                if (pendingLines.size() > 0) {
                    toSave = drainPending(pendingLines);
                }
            }
            if (toSave != null) {
                ThreadUtils.runOnAsyncBackgroundThread(new AsyncSaveFileRunnable(toSave));
            }
            // Under MessageQueue.IdleHandler semantics, returning true keeps the handler
            // registered for later idle periods; this returns true whenever the logger is not off.
            return level < BaseLog.LEVEL_OFF;
        }
    }

    public static final class Holder {

        /**
         * A single lock shared by every instance's buffer.
         */
        static final Object LOCK = new Object();

        private static Calendar calendar = Calendar.getInstance();

        private Holder() {
        }

        /**
         * Synchronized because the shared Calendar is set before formatting; concurrent callers
         * could otherwise format each other's time. The pattern gives a two-digit year, month and
         * day, then 24-hour time with seconds.
         */
        public static synchronized String formatNow() {
            calendar.setTimeInMillis(System.currentTimeMillis());
            return DateFormat.format("yyMMdd HH:mm:ss", calendar).toString();
        }
    }
}
