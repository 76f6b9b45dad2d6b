package app.logging2;

import com.renvozo.onelinker.internal.CallerClassResolver;
import com.renvozo.onelinker.internal.NativeLibraryLoader;

/**
 * Static-only helper; the constructor throws so no instance can be made.
 */
public final class CallerLibraryLoader {
  public CallerLibraryLoader() {
    throw new UnsupportedOperationException();
  }
  public static void loadLibrary(String libName) {
    // Falls back to this class when the caller cannot be resolved.
    Class<?> clazz;
    try {
      clazz = CallerClassResolver.getCallerClass();
    } catch(Throwable throwable) {
      clazz = CallerLibraryLoader.class;
    }
    // The resolved caller class, or this class, goes with the library name.
    NativeLibraryLoader.loadLibrary(clazz, libName);
  }
}
