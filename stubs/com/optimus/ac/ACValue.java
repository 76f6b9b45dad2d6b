package com.optimus.ac;

/**
 * Stand-in for the maker's com.optimus.ac library, which holds the APM service's addresses and
 * its default upload module. The addresses are on the server that the belrovio.server property
 * names (the stub server), else on a placeholder host.
 */
public final class ACValue {
    private static String base(boolean debug) {
        return System.getProperty("belrovio.server", debug ? "https://apm-beta.example" : "https://apm.example");
    }

    public static String getStatUrl(boolean debug) {
        return base(debug) + "/apm/stat";
    }

    public static String getStrategyUrl(boolean debug) {
        return base(debug) + "/apm/strategy";
    }

    public static String getDefaultUploadKey(boolean debug) {
        return "apm";
    }
}
