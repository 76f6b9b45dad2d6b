package com.renvozo.secret;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the maker's native request signer (SigEntity of its libmtcrypt), which no registry
 * serves. The native signer's key and algorithm are not here: sig is a plain, unkeyed SHA-256 of
 * the path, the values, the app id and sigTime, and sigVersion is "0". generatorSig with a
 * context keeps it for getContext, as the native library loader reads it.
 */
public final class SigEntity {

    private static volatile Context context;

    public String sig;
    public String sigTime;
    public String sigVersion;

    public static Context getContext() {
        return context;
    }

    public static SigEntity generatorSig(String path, String[] values, String appId, Context appContext) {
        if (appContext != null) {
            context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        }
        return generatorSig(path, values, appId);
    }

    public static SigEntity generatorSig(String path, String[] values, String appId) {
        SigEntity entity = new SigEntity();
        entity.sigTime = String.valueOf(System.currentTimeMillis());
        entity.sigVersion = "0";
        StringBuilder input = new StringBuilder(String.valueOf(path));
        if (values != null) {
            for (String value : values) {
                input.append(value);
            }
        }
        input.append(appId).append(entity.sigTime);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.toString().getBytes(StandardCharsets.UTF_8));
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
