/*
 * Declares an empty final class with no fields or methods.
 */
package com.renvozo.library.appcia.crash.utils;

public final class CrashUtilsHelper {
}
