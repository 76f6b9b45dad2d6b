package app.nativeloader;

import android.content.Context;

import com.renvozo.secret.SigEntity;

import com.getkeepsafe.relinker.ReLinker;

import log.file.FileLogger;

public final class NativeLibLoader {

    // encoded name of the native library
    public static final int[] libNameBytes = new int[]
            {109, 122, 103, 114, 101, 118, 117, 117};

    /**
     * With no context the platform loader is used directly; otherwise ReLinker loads it with the
     * context (and refuses a null or empty name).
     */
    public static void loadNativeLibrary() {
        Context context = SigEntity.getContext();
        if (context == null) {
            System.loadLibrary(FileLogger.decodeLetters(libNameBytes));
            return;
        }


        String libName = FileLogger.decodeLetters(libNameBytes);

        ReLinker.loadLibrary(context, libName);
    }

}
