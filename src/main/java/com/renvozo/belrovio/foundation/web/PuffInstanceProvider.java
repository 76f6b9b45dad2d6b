/*
 * Each invoke builds a new PuffClient from a new config. Logging follows the settings' enabled
 * flag, QUIC is on, concurrency is 20, and the connect and write timeouts are 5000 ms.
 */
package com.renvozo.belrovio.foundation.web;

import android.app.Application;

import com.renvozo.puff.PuffConfig;

import upload.strategy.PuffClient;

import kotlin.jvm.functions.Function0;

public final class PuffInstanceProvider implements Function0<PuffClient> {
    public final Application application;
    public final BelrovioUploadScript settings;

    public PuffInstanceProvider(Application application, BelrovioUploadScript belrovioUploadSettings) {
        this.application = application;
        this.settings = belrovioUploadSettings;
    }

    @Override
    public final PuffClient invoke() {
        // Creating the builder also stores the application context in AppContextHolder.
        PuffConfig.Builder builder = new PuffConfig.Builder(this.application);
        boolean enabled = settings.getEnabled();
        builder.config.enableLog = enabled;
        builder.config.useQuic = true;
        builder.config.concurrency = 20;
        // One value serves both timeouts, replacing the config defaults of 10000 and 30000 ms.
        long timeoutMillis = 5000L;
        builder.config.connectTimeoutMillis = timeoutMillis;
        builder.config.writeTimeoutMillis = timeoutMillis;
        return PuffClient.create(builder.config);
    }
}
