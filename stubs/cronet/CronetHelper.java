package cronet;

import upload2.PuffStatistics;

/**
 * Stand-in for the maker's Cronet helper of the upload SDK. Cronet (org.chromium.net) is not in
 * this build, so the callers' class check fails before they reach it; here it does nothing.
 */
public final class CronetHelper {
    public static void release() {
    }

    public static void attachMetrics(PuffStatistics statistics) {
    }
}
