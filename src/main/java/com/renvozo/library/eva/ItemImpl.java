package com.renvozo.library.eva;

/**
 * An entry as AbsAppConfig lists it: its type, name, value and whether it came from the channel
 * data.
 */
final class ItemImpl implements Item {
    private final String type;
    private final String key;
    private final Object value;
    private final boolean isChannel;

    ItemImpl(String type, String key, Object value, boolean isChannel) {
        this.type = type;
        this.key = key;
        this.value = value;
        this.isChannel = isChannel;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getKey() {
        return key;
    }
}
