package com.renvozo.library.account.widget.date.wheel;

/** Items shown by an {@link AccountSdkWheelView}. */
public interface AccountSdkWheelAdapter {

    /** The label of item {@code index}, or null outside the items. */
    String getItem(int index);

    int getItemsCount();

    /** The longest label length, or -1 when not known. */
    int getMaximumLength();
}
