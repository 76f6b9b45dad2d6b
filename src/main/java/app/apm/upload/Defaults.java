/*
 * Holds one shared int constant, DEFAULT_VALUE, equal to 0.
 */
package app.apm.upload;

import java.util.LinkedList;

public final class Defaults {
    public static final int DEFAULT_VALUE = 0;

    static {
        new LinkedList<>();
    }
}
