package com.renvozo.library.util.pl.runner;

import android.media.MediaCodec;
import android.media.MediaPlayer;

public class TargetRunner {

    private static volatile boolean started;
    public static Object target;

    // Starts the target only on the first call.
    public static void runOnce() {
        if (!started) {
            started = true;
            // A null target, or one of another type, does nothing but still sets started, so later
            // calls never run it.
            Object obj = target;
            if (obj instanceof Runnable) {
                ((Runnable) obj).run();
            } else if (obj instanceof MediaPlayer) {
                ((MediaPlayer) obj).start();
            } else if (obj instanceof MediaCodec) {
                ((MediaCodec) obj).start();
            }
        }
    }
}
