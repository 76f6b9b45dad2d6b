/*
 * Turns a five-value upload report (error code, bytes sent, bytes expected, status code, response
 * data) into a ResponseMeta and a field map for the progress callback. It returns whatever Boolean
 * that callback gives back. Percent progress is derived from the byte counts.
 */
package com.renvozo.webview.protocol.network;


import com.renvozo.webview.protocol.ResponseMeta;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function5;

public final class UploadProgressCallback implements Function5<Integer, Long, Long, Integer, String, Boolean> {
    public final UploadFileParams uploadFileParams;
    public final Function2<ResponseMeta, Object, Boolean> progressCallback;

    public UploadProgressCallback(Function2<ResponseMeta, Object, Boolean> progressCallback, UploadFileParams uploadFileParams) {
        this.progressCallback = progressCallback;
        this.uploadFileParams = uploadFileParams;
    }

    @Override
    public final Boolean invoke(Integer errorCode, Long bytesSent, Long bytesTotal, Integer statusCode, String data) {
        // Unboxing here throws NullPointerException if any numeric argument is null.
        int errCode = errorCode;
        long sent = bytesSent;
        long total = bytesTotal;
        int status = statusCode;
        String responseData = data;

        // progress in percent
        long percent = 0;
        // Guards the division, so a total of zero or below reports 0 percent. Integer division
        // truncates: 250 of 1000 gives 25, and 999 of 1000 gives 99.
        if (total > 0) {
            percent = (sent * 100) / total;
        }

        Function2<ResponseMeta, Object, Boolean> callback = progressCallback;
        UploadFileParams params = uploadFileParams;
        Integer statusObj = status;

        boolean result;
        if (errCode == 0) {
            Map<String, Object> map;
            // Only a success report with non-null data adds statusCode and data. Otherwise just
            // the three progress fields are sent.
            if (responseData != null) {
                map = MapsKt.mapOf(
                        new Pair<>("progress", percent),
                        new Pair<>("totalBytesSent", sent),
                        new Pair<>("totalBytesExpectedToSend", total),
                        new Pair<>("statusCode", statusObj),
                        new Pair<>("data", responseData));
            } else {
                map = MapsKt.mapOf(
                        new Pair<>("progress", percent),
                        new Pair<>("totalBytesSent", sent),
                        new Pair<>("totalBytesExpectedToSend", total));
            }
            // Success always carries error code 0 and the message "success".
            result = callback.invoke(new ResponseMeta(params, errCode, "success"), map);
        } else {
            // Failure maps never include the status code or data, even when they were given.
            Map<String, Object> map = MapsKt.mapOf(
                    new Pair<>("progress", percent),
                    new Pair<>("totalBytesSent", sent),
                    new Pair<>("totalBytesExpectedToSend", total));
            // Code 510 gets the fixed text "Abort Upload Task". Any other failure uses the
            // response data as its message, which may be null.
            String message = 510 == errCode ? "Abort Upload Task" : responseData;
            result = callback.invoke(new ResponseMeta(params, errCode, message), map);
        }
        return result;
    }
}
