/*
 * Builds a plain-text report on where a native library can be found. findAPKWithLibrary first
 * lists matching files in the app's native library directory with their MD5. It then opens the
 * base APK and each split as a zip and, for every supported ABI, reports entries under lib/<abi>/
 * whose names contain the library name, again with MD5. The report ends with whether the process
 * is 64-bit, taken from isVM64. Errors while opening or reading files are printed as stack traces
 * and the report goes on.
 */
package com.renvozo.secret;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LinkerTest {

    /**
     * Upper bound on attempts to open one APK as a zip before moving to the next source.
     */
    private static final int MAX_TRIES = 30;

    /**
     * A failed close is only printed, so it does not stop the report from being built.
     */
    private static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
        }
    }

    public static String findAPKWithLibrary(Context context, String libName) {
        StringBuilder sb = new StringBuilder();
        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        sb.append("nativeLibraryDir is " + nativeLibraryDir + "\n");
        File soDir = new File(nativeLibraryDir);
        // A missing or empty directory adds nothing beyond the path line above.
        if (soDir.exists()) {
            File[] soFiles = soDir.listFiles();
            if (soFiles != null && soFiles.length > 0) {
                boolean has = false;
                for (File soFile : soFiles) {
                    // Substring match on the full path, so every file whose path contains libName
                    // is reported, each on its own MD5 line.
                    if (soFile.getAbsolutePath().contains(libName)) {
                        sb.append("has lib " + libName + " in nativeLibraryDir md5: " + FileMd5.getFileMD5(soFile) + "\n");
                        has = true;
                    }
                }
                if (!has) {
                    sb.append("has no lib " + libName + " in nativeLibraryDir\n");
                }
            }
        }
        ZipFile zipFile = null;
        for (String source : sourceDirectories(context)) {
            // tries++ < MAX_TRIES runs the body at most 30 times, and break ends it on the first
            // successful open; a failing source is appended to the report once per attempt.
            for (int tries = 0; tries++ < MAX_TRIES; ) {
                // A source containing ../ is never opened; continue spends all 30 tries and logs
                // the error each time.
                if (source.contains("../")) {
                    Log.e("lier_mtcrypt", "[LinkerTest] The path MUST NOT contains ../ characters");
                    continue;
                }
                try {
                    sb.append(source + "\n");
                    zipFile = new ZipFile(new File(source), ZipFile.OPEN_READ);
                    break;
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
            }
            if (zipFile != null) {
                for (String supportedABI : supportedAbis()) {
                    boolean has = false;
                    Enumeration e = zipFile.entries();
                    if (e != null) {
                        while (e.hasMoreElements()) {
                            ZipEntry ze = (ZipEntry) e.nextElement();
                            String zipEntryPath = ze.getName();
                            // With Android's / separator this is, for example, lib/arm64-v8a/;
                            // both the prefix and the name are matched with contains, not
                            // startsWith.
                            String prefix = "lib" + File.separatorChar + supportedABI + File.separatorChar;
                            if (!TextUtils.isEmpty(zipEntryPath) && zipEntryPath.contains(prefix) && zipEntryPath.contains(libName)) {
                                sb.append(supportedABI + " has lib " + libName + " in apk");
                                InputStream inputStream = null;
                                // The entry stream is closed in finally so it is released even
                                // when the MD5 computation throws.
                                try {
                                    inputStream = zipFile.getInputStream(ze);
                                    sb.append(" md5: " + FileMd5.getInputStreamMD5(inputStream, false));
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                } finally {
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                                sb.append("\n");
                                has = true;
                            }
                        }
                    }
                    if (!has) {
                        sb.append(supportedABI + " has no lib " + libName + " in apk\n");
                    }
                }
                // Closed only after every ABI has been scanned, since every ABI pass iterates this
                // same zip.
                closeSilently(zipFile);
            }
        }
        sb.append("isVM64: " + isVM64() + "\n");
        return sb.toString();
    }

    /**
     * Base APK first, then any splits; for example, two splits give three paths, and null or empty
     * splits give only sourceDir.
     */
    private static String[] sourceDirectories(Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo.splitSourceDirs == null || applicationInfo.splitSourceDirs.length == 0) {
            return new String[]{applicationInfo.sourceDir};
        }

        final String[] directories = new String[applicationInfo.splitSourceDirs.length + 1];
        directories[0] = applicationInfo.sourceDir;
        System.arraycopy(applicationInfo.splitSourceDirs, 0, directories, 1, applicationInfo.splitSourceDirs.length);
        return directories;
    }

    private static String[] supportedAbis() {
        String[] supportedABIs;
        // SUPPORTED_ABIS is used when it has entries; otherwise the list falls back to CPU_ABI,
        // plus CPU_ABI2 when that is not empty.
        if (Build.SUPPORTED_ABIS.length > 0) {
            supportedABIs = Build.SUPPORTED_ABIS;
        } else {
            final String cpuAbi2 = Build.CPU_ABI2;
            if (TextUtils.isEmpty(cpuAbi2)) {
                supportedABIs = new String[]{Build.CPU_ABI};
            } else {
                supportedABIs = new String[]{Build.CPU_ABI, cpuAbi2};
            }
        }

        return supportedABIs;
    }

    // Whether the current process is a 64-bit process
    public static boolean isVM64() {
        try {
            // Asks the runtime through reflection on dalvik.system.VMRuntime; a missing class or
            // method, a null runtime or a non-Boolean answer all yield false.
            Class<?> vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
            Object currentRuntime = vmRuntimeClass.getDeclaredMethod("getRuntime").invoke(null);
            if (currentRuntime == null) return false;
            Object is64Bit = vmRuntimeClass.getDeclaredMethod("is64Bit").invoke(currentRuntime);
            if (is64Bit instanceof Boolean) {
                return (Boolean) is64Bit;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return false;
    }
}
