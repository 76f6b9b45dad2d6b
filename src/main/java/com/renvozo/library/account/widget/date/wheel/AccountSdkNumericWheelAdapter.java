package com.renvozo.library.account.widget.date.wheel;

/** The whole numbers from a minimum to a maximum, both included, each written with an optional format. */
public class AccountSdkNumericWheelAdapter implements AccountSdkWheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public AccountSdkNumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    /** @param format a String.format pattern such as "%02d", or null for the plain number */
    public AccountSdkNumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int len = Integer.toString(max).length();
        if (minValue < 0) {
            len++;
        }
        return len;
    }
}
