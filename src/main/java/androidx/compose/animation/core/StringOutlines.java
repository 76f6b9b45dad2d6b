package androidx.compose.animation.core;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Helper for building strings and simple values. */
public final class StringOutlines {

    /**
     * Appends value in decimal and then c, e.g. concat("x=", 5, ';') gives "x=5;".
     */
    public static String concat(String str, int value, char c) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(value);
        return sb.append(c).toString();
    }

    public static String concat(String str, String str2) {
        return str + str2;
    }

    /**
     * Concatenates the five strings in argument order; a null in a later argument is appended as
     * "null".
     */
    public static String concat(String str, String str2, String str3, String str4, String str5) {
        return new StringBuilder(str)
                .append(str2)
                .append(str3)
                .append(str4)
                .append(str5)
                .toString();
    }

    /**
     * Returns a map with a single entry from k to v.
     */
    public static Map singletonMap(String k, String v) {
        return MapsKt.mapOf(new Pair<>(k, v));
    }
}
