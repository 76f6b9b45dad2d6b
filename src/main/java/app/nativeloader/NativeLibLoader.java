package app.nativeloader;

import android.content.Context;

import com.renvozo.secret.SigEntity;

import libloader.LibraryLoader;

import log.file.FileLogger;

public final class NativeLibLoader {

    // encoded name of the native library
    public static final int[] libNameBytes = new int[]
            {109, 122, 103, 114, 101, 118, 117, 117};

    /**
     * With no context the platform loader is used directly; otherwise the decoded name must be
     * non-null and non-empty before LibraryLoader loads it with the context.
     */
    public static void loadNativeLibrary() {
        Context context = SigEntity.getContext();
        if (context == null) {
            System.loadLibrary(FileLogger.decodeLetters(libNameBytes));
            return;
        }


        String libName = FileLogger.decodeLetters(libNameBytes);

        LibraryLoader loader = new LibraryLoader();
        if (libName == null || libName.length() == 0) {
            throw new IllegalArgumentException("Given library is either null or empty");
        }
        LibraryLoader.logInfo("Beginning load of %s...", libName);
        loader.loadLibrary(context, libName);
    }

}
