/*
 * Holds the shared log tag string used by this kit's logging.
 */
package com.renvozo.library.appcia.kit.utils;

public class TagUtil {

    public static final String TAG = "mightyKit";

}
