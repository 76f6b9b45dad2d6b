/*
 * Exposes one string as a one-row cursor with a single pack_data column; getString returns that
 * string for any column, numeric getters return zero, and no column reports null.
 */
package com.renvozo.library.analytics.zipper;

import android.database.AbstractCursor;

public final class PackDataCursor extends AbstractCursor {

    private final String data;

    public PackDataCursor(String data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // The count is one even when the wrapped string is null.
        return 1;
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{"pack_data"};
    }

    @Override
    public String getString(int i) {
        return data;
    }

    @Override
    public short getShort(int i) {
        return 0;
    }

    @Override
    public int getInt(int i) {
        return 0;
    }

    @Override
    public long getLong(int i) {
        return 0;
    }

    @Override
    public float getFloat(int i) {
        return 0;
    }

    @Override
    public double getDouble(int i) {
        return 0;
    }

    @Override
    public boolean isNull(int i) {
        return false;
    }
}
