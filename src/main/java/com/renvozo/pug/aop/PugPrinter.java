/*
 * Logs a method's return value and elapsed time as one Pug.i line, the exit counterpart of the
 * arrow line PugParamPrinter writes on entry. Every overload builds the same text, <-
 * name[costms]="value", and differs only in the type of result it hands to LogUtil.toString. This
 * lets callers pass primitives and objects alike. Example: print("T", "foo", 12, 5) logs <-
 * foo[12ms]= followed by LogUtil.toString's text for 5 in quotes.
 */
package com.renvozo.pug.aop;

import com.renvozo.pug.core.Pug;
import com.renvozo.pug.util.LogUtil;

public class PugPrinter {

    public static void print(String tag, String methodName, long timeCost, byte result) {
        StringBuilder builder = new StringBuilder();
        // timeCost is written as given with an ms suffix; it is not checked, so a zero or negative
        // cost appears as is.
        builder.append("<- ").append(methodName).append("[").append(timeCost).append("ms]=\"");
        builder.append(LogUtil.toString(result)).append("\"");
        Pug.i(tag, builder.toString());
    }

    public static void print(String tag, String methodName, long timeCost, short result) {
        StringBuilder builder = new StringBuilder();
        builder.append("<- ").append(methodName).append("[").append(timeCost).append("ms]=\"");
        builder.append(LogUtil.toString(result)).append("\"");
        Pug.i(tag, builder.toString());
    }

    public static void print(String tag, String methodName, long timeCost, char result) {
        StringBuilder builder = new StringBuilder();
        builder.append("<- ").append(methodName).append("[").append(timeCost).append("ms]=\"");
        builder.append(LogUtil.toString(result)).append("\"");
        Pug.i(tag, builder.toString());
    }

    /**
     * A byte, short or char argument matches its own overload above before any widening to int, so
     * each type reaches the overload written for it.
     */
    public static void print(String tag, String methodName, long timeCost, int result) {
        StringBuilder builder = new StringBuilder();
        builder.append("<- ").append(methodName).append("[").append(timeCost).append("ms]=\"");
        builder.append(LogUtil.toString(result)).append("\"");
        Pug.i(tag, builder.toString());
    }

    public static void print(String tag, String methodName, long timeCost, boolean result) {
        StringBuilder builder = new StringBuilder();
        builder.append("<- ").append(methodName).append("[").append(timeCost).append("ms]=\"");
        builder.append(LogUtil.toString(result)).append("\"");
        Pug.i(tag, builder.toString());
    }

    public static void print(String tag, String methodName, long timeCost, long result) {
        StringBuilder builder = new StringBuilder();
        builder.append("<- ").append(methodName).append("[").append(timeCost).append("ms]=\"");
        builder.append(LogUtil.toString(result)).append("\"");
        Pug.i(tag, builder.toString());
    }

    public static void print(String tag, String methodName, long timeCost, float result) {
        StringBuilder builder = new StringBuilder();
        builder.append("<- ").append(methodName).append("[").append(timeCost).append("ms]=\"");
        builder.append(LogUtil.toString(result)).append("\"");
        Pug.i(tag, builder.toString());
    }

    public static void print(String tag, String methodName, long timeCost, double result) {
        StringBuilder builder = new StringBuilder();
        builder.append("<- ").append(methodName).append("[").append(timeCost).append("ms]=\"");
        builder.append(LogUtil.toString(result)).append("\"");
        Pug.i(tag, builder.toString());
    }

    /**
     * Catches every reference, including boxed values, arrays and null, and leaves all of their
     * formatting to LogUtil.toString.
     */
    public static void print(String tag, String methodName, long timeCost, Object result) {
        StringBuilder builder = new StringBuilder();
        builder.append("<- ").append(methodName).append("[").append(timeCost).append("ms]=\"");
        builder.append(LogUtil.toString(result)).append("\"");
        Pug.i(tag, builder.toString());
    }
}
