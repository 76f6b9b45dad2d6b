package com.renvozo.library.eva;

/**
 * One typed entry of an AppConfig, such as ("string", "channel_id").
 */
public interface Item {

    String getType();

    String getKey();
}
