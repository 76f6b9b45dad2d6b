/*
 * Shared base for the config classes that turns a raw name-to-value map into Item objects, keeping
 * the map's iteration order.
 */
package com.renvozo.library.eva;

import android.util.Pair;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

abstract class AbsAppConfig implements AppConfig {

    private static final String CHANNEL_ID_NAME_KEY = "channel_id";
    private static final String CHANNEL_NAME_KEY = "channel";

    public Collection<Item> getItems(Map<String, Object> map, boolean isChannel) {
        Set<Item> set = new LinkedHashSet<Item>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String name = entry.getKey();
            // The channel entry bypasses typed-name parsing and is reported as a string item under
            // the key channel_id.
            if (CHANNEL_NAME_KEY.equals(name)) {
                set.add(new ItemImpl("string", CHANNEL_ID_NAME_KEY, entry.getValue(), isChannel));
            } else {
                Pair<String, String> pair = ResourcesParser.getTypedName(name);
                // Names that ResourcesParser cannot split into a type and key are skipped and
                // never reported.
                if (pair == null) {
                    continue;
                }
                Item item = new ItemImpl(pair.first, pair.second, entry.getValue(), isChannel);
                set.add(item);
            }
        }
        return set;
    }
}
