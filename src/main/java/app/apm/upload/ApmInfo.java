package app.apm.upload;

import android.os.Build;

/**
 * The device description sent with the upload strategy request when the context gives none.
 */
public final class ApmInfo {
    public static final String defaultInfo = "android/" + Build.VERSION.RELEASE + "/" + Build.MODEL;
}
