/*
 * Supplies the GID model by passing the config, change callback and cache-only flag straight to
 * GidHelper.getGidModel and returning its result.
 */
package com.renvozo.library.analytics.gid.core;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.contract.Gid;

import logging.core.Loggable;

public final class DefaultGidProvider implements Gid.GidProvider, Loggable {
    @Override
    public Gid.GidModel get(BaseTConfig config, Gid.GidChangedCallback callback, boolean only_cache) {
        return GidHelper.getGidModel(config, callback, only_cache);
    }
}
