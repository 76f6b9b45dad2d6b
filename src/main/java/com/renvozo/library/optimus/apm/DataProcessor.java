/*
 * Deprecated upload body processor whose process method ignores all its arguments and always
 * returns null.
 */
package com.renvozo.library.optimus.apm;

import app.apm.upload.UploadContext;

import java.util.ArrayList;

import org.json.JSONObject;

@Deprecated
public class DataProcessor {
    public static byte[] process(UploadContext env, String requestKey, byte[] requestBody, ArrayList<JSONObject> waitUploadJSONObjects) {
        return null;
    }
}
