/*
 * Builds one log line describing a method call's arguments and sends it through Pug.i. The
 * constructor opens the text with an arrow, the method name and a bracket. Each append adds
 * var="value", with a comma separator before every argument except the first, and print closes the
 * bracket and logs. Calls must run in that order, with print called once, since each print appends
 * another bracket. Example: new PugParamPrinter("T", "foo").append("a", 1).append("b",
 * true).print() logs -> foo[a="1", b="true"] under tag T.
 */
package com.renvozo.pug.aop;

import com.renvozo.pug.core.Pug;
import com.renvozo.pug.util.LogUtil;

public class PugParamPrinter {
    private StringBuilder result;
    private String tag;
    /**
     * Count of arguments appended so far; the divider is left out only while it is zero.
     */
    private int paramIndex = 0;
    private String divider = ", ";

    public PugParamPrinter(String tag, String methodName) {
        this.result = new StringBuilder();
        this.tag = tag;
        result.append("-> ").append(methodName).append("[");
    }

    public void print() {
        result.append("]");
        Pug.i(tag, result.toString());
    }

    public PugParamPrinter append(String var, byte value) {
        // The post-increment tests the old count, so the first argument gets no divider and every
        // later one does.
        if (paramIndex++ != 0) {
            result.append(divider);
        }
        result.append(var + "=\"" + value + "\"");
        return this;
    }

    public PugParamPrinter append(String var, short value) {
        if (paramIndex++ != 0) {
            result.append(divider);
        }
        result.append(var + "=\"" + value + "\"");
        return this;
    }

    public PugParamPrinter append(String var, int value) {
        if (paramIndex++ != 0) {
            result.append(divider);
        }
        result.append(var + "=\"" + value + "\"");
        return this;
    }

    public PugParamPrinter append(String var, char value) {
        if (paramIndex++ != 0) {
            result.append(divider);
        }
        result.append(var + "=\"" + value + "\"");
        return this;
    }

    public PugParamPrinter append(String var, long value) {
        if (paramIndex++ != 0) {
            result.append(divider);
        }
        result.append(var + "=\"" + value + "\"");
        return this;
    }

    public PugParamPrinter append(String var, float value) {
        if (paramIndex++ != 0) {
            result.append(divider);
        }
        result.append(var + "=\"" + value + "\"");
        return this;
    }

    public PugParamPrinter append(String var, double value) {
        if (paramIndex++ != 0) {
            result.append(divider);
        }
        result.append(var + "=\"" + value + "\"");
        return this;
    }

    public PugParamPrinter append(String var, boolean value) {
        if (paramIndex++ != 0) {
            result.append(divider);
        }
        result.append(var + "=\"" + value + "\"");
        return this;
    }

    public PugParamPrinter append(String var, Object value) {
        if (paramIndex++ != 0) {
            result.append(divider);
        }
        // Arrays go to LogUtil.toString instead of String.format, because %s would print the
        // array's default toString; a null value prints as null.
        if (value != null && value.getClass().isArray()) {
            result.append(var + "=\"" + LogUtil.toString(value) + "\"");
        } else {
            result.append(String.format("%s=\"%s\"", var, value));
        }
        return this;
    }
}
