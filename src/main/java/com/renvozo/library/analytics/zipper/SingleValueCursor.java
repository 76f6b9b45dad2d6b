/*
 * Wraps one value as a cursor with a single column named single, holding one row when the value is
 * non-null and none otherwise. Each typed getter returns the value only when its runtime type
 * matches exactly, such as an Integer for getInt; otherwise, and for any column above zero, it
 * returns zero or null.
 */
package com.renvozo.library.analytics.zipper;

import android.database.AbstractCursor;

/**
 * 只含一个值的Cursor，供ZipperProvider返回查询结果
 */
public final class SingleValueCursor extends AbstractCursor {

    private final Object value;

    public SingleValueCursor(Object data) {
        value = data;
    }

    @Override
    public int getCount() {
        return value != null ? 1 : 0;
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{"single"};
    }

    @Override
    public String getString(int column) {
        if (column > 0) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        // Non-string values are converted here, e.g. Integer 1 becomes "1", so getString can read
        // any stored value.
        return value.toString();
    }

    @Override
    public short getShort(int column) {
        if (column > 0) {
            return 0;
        }
        if (value instanceof Short) {
            return (short) value;
        }
        return 0;
    }

    @Override
    public int getInt(int column) {
        if (column > 0) {
            return 0;
        }
        if (value instanceof Integer) {
            // There is no widening: a Short or Long value returns 0 here, which is why switch
            // flags are passed as Integer.
            return (int) value;
        }
        return 0;
    }

    @Override
    public long getLong(int column) {
        if (column > 0) {
            return 0L;
        }
        if (value instanceof Long) {
            return (long) value;
        }
        return 0L;
    }

    @Override
    public float getFloat(int column) {
        if (column > 0) {
            return 0F;
        }
        if (value instanceof Float) {
            return (float) value;
        }
        return 0F;
    }

    @Override
    public double getDouble(int column) {
        if (column > 0) {
            return 0D;
        }
        if (value instanceof Double) {
            return (double) value;
        }
        return 0D;
    }

    @Override
    public boolean isNull(int column) {
        if (column > 0) {
            // Columns above zero always report null; column zero is null exactly when the wrapped
            // value is.
            return true;
        }
        return value == null;
    }
}
