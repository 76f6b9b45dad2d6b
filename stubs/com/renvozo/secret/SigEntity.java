package com.renvozo.secret;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the maker's native request signer (libmtsecret), which no registry serves. It
 * signs with no secret: sig is the MD5 hex of the path, the values in order, the app id and the
 * signing time; sigTime is that time in milliseconds. The context given to the four-argument form
 * is kept for {@link #getContext()}.
 */
public final class SigEntity {
    private static volatile Context context;

    public String sig;
    public String sigTime;
    public String sigVersion;

    public static Context getContext() {
        return context;
    }

    public static SigEntity generatorSig(String path, Object[] values, String appId, Context appContext) {
        if (appContext != null) {
            context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        }
        return generatorSig(path, values, appId);
    }

    public static SigEntity generatorSig(String path, Object[] values, String appId) {
        SigEntity entity = new SigEntity();
        entity.sigTime = Long.toString(System.currentTimeMillis());
        entity.sigVersion = "1";
        StringBuilder input = new StringBuilder(path == null ? "" : path);
        if (values != null) {
            for (Object value : values) {
                input.append(value == null ? "" : value);
            }
        }
        input.append(appId == null ? "" : appId).append(entity.sigTime);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            entity.sig = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return entity;
    }
}
