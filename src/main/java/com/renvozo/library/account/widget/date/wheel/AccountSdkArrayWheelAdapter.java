/*
 * Adapts an array to the wheel adapter interface and shows each element's toString text.
 */
package com.renvozo.library.account.widget.date.wheel;

public class AccountSdkArrayWheelAdapter<T> implements AccountSdkWheelAdapter {

    public static final int DEFAULT_LENGTH = -1;

    private T[] items;
    private int length;

    public AccountSdkArrayWheelAdapter(T[] items, int length) {
        this.items = items;
        this.length = length;
    }

    public AccountSdkArrayWheelAdapter(T[] items) {
        this(items, DEFAULT_LENGTH);
    }

    @Override
    public String getItem(int index) {
        // Returns null for an index outside the array. Text longer than five characters is cut to
        // five characters plus "...", so "September" shows as "Septe...".
        if (index >= 0 && index < items.length) {
            if (items[index].toString().length() > 5) {
                return items[index].toString().substring(0, 5) + "...";
            }
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        // Returns the constructor's length, or DEFAULT_LENGTH (-1) when only the array was given.
        return length;
    }
}
