package com.renvozo.library.eva;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;

/**
 * Verifies the channel payload of the APK signing block against its signature block.
 */
final class EvaSigner {

    private EvaSigner() {
    }

    /**
     * The maker's verification key is not part of this copy, so there is none to load and a signed
     * payload never verifies.
     */
    static PublicKey loadPublicKey(Context context) {
        return null;
    }

    static boolean verify(String data, byte[] sign, PublicKey publicKey) {
        if (data == null || sign == null || publicKey == null) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(sign);
        } catch (Exception e) {
            return false;
        }
    }
}
