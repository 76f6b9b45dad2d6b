package com.renvozo.secret;

import android.content.Context;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

public class NativeBaseClass {

    /**
     * Never throws. If System.loadLibrary fails, ReLinker.loadLibrary is tried with
     * MTCryptConfig.mContext, which must be set beforehand. Otherwise failures are only logged.
     */
    public static void loadSecretLibrary() {
        try {
            System.loadLibrary("mtcrypt");
        } catch (Throwable e) {
            Log.e("loadSecretLibrary", " System load mtcrypt error");
            e.printStackTrace();
            Context context = MTCryptConfig.mContext;
            if (context != null) {
                try {
                    ReLinker.loadLibrary(context, "mtcrypt");
                } catch (Throwable e1) {
                    Log.e("loadSecretLibrary", "ReLinker load mtcrypt error");
                    e1.printStackTrace();
                }
            } else {
                Log.e("MtSecret", "loadSecretLibrary, mContext == null");
            }
        }
    }

}
