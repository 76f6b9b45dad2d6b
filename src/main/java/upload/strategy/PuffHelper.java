package upload.strategy;

import android.os.Build;

/**
 * The User-Agent that an upload of the module sends.
 */
public final class PuffHelper {

    public static String buildUserAgent(String filePath, String module) {
        return "Puff-Android/" + module + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
