package com.renvozo.secret;

import android.content.Context;

/**
 * Stand-in for the maker's native string cipher (MtSecret of its libmtcrypt), which no registry
 * serves. Its key is not here and nothing is decoded: ToolMtEncode hands the text back as it is,
 * in both directions, so what it encodes it also decodes. loadMtSecretLibrary has no native
 * library to load.
 */
public final class MtSecret {

    private MtSecret() {
    }

    public static void loadMtSecretLibrary(Context context) {
    }

    public static String ToolMtEncode(String content, boolean isEncode) {
        return content;
    }
}
