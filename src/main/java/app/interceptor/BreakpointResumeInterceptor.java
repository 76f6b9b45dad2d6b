/*
 * Matches outgoing requests against registered tasks by comparing the request URL with each task's
 * url; each task maps RequestParams to a file path. For a matched request that carries the RFBP
 * header and no Range header, any existing file at the task's path is deleted. Every matched
 * request has its task removed before being passed on, and unmatched requests pass through
 * untouched. The map is guarded by this object's monitor in both removeTask and intercept.
 */
package app.interceptor;

import android.text.TextUtils;

import download.DownloadLogger;
import download.DownloadRegistry;


import app.network.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class BreakpointResumeInterceptor implements Interceptor {
    /**
     * Insertion-ordered, so when several tasks share a URL, the earliest added is matched first.
     */
    public final LinkedHashMap<RequestParams, String> tasks = new LinkedHashMap<RequestParams, String>();

    /**
     * Removes a pending task from the map.
     *
     * @param params the task to remove
     */
    public final synchronized void removeTask(RequestParams params) {
        // Synchronized on this, the same lock intercept holds while scanning, so a removal never
        // overlaps a scan.
        tasks.remove(params);
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        final Request request = chain.request();

        RequestParams tempParams = null;
        String filePath = null;
        synchronized (this) {
            final Iterator<Map.Entry<RequestParams, String>> iterator = tasks.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<RequestParams, String> entry = iterator.next();
                final RequestParams params = entry.getKey();
                // Compares the full URL string, query included, with params.url, and the first
                // match wins.
                if (request.url().toString().equals(params.url)) {
                    tempParams = params;
                    break;
                }
            }

        }

        if (tempParams == null) {
            DownloadLogger.printer.print("c", DownloadLogger.prefix() + "Chain no task in map: " + request.url());
            return chain.proceed(request);
        } else {
            // Only requests marked with the RFBP header and without a Range header are handled
            if (TextUtils.isEmpty(request.header("RFBP"))) {
                DownloadLogger.printer.print("c", DownloadLogger.prefix() + "Chain arrive a NO-RFBP request : " + request.url());
                removeTask(tempParams);
                return chain.proceed(request);
            }
            if (!TextUtils.isEmpty(request.header("Range"))) {
                DownloadLogger.printer.print("c", DownloadLogger.prefix() + "Chain arrive a RFBP request but Range has value :" + request.url() + "  Range:" + request.header("Range"));
                removeTask(tempParams);
                return chain.proceed(request);
            }

            synchronized (this) {
                // Looked up again under the lock: if another thread removed the task in between,
                // filePath is null and the first branch below is taken.
                filePath = tasks.get(tempParams);
            }

            // No range is computed here, so the request is passed on unchanged
            String rangeStr = "";
            if (TextUtils.isEmpty(tempParams.url) || TextUtils.isEmpty(filePath)) {
                DownloadLogger.printer.print("c", DownloadLogger.prefix() + "tryModifyRequestRangeHeader no helper request is not breakpoint resume");
            } else {
                synchronized (DownloadRegistry.lock) {
                    synchronized (DownloadRegistry.lock) {
                    }
                }

                if (filePath != null && filePath.length() > 0) {
                    // Removes whatever an earlier attempt left at the task's path.
                    File deleteFile = new File(filePath);
                    if (deleteFile.exists()) {
                        deleteFile.delete();

                        DownloadLogger.printer.print("m", "delete : " + filePath);
                    }
                }

                DownloadLogger.printer.print("c", DownloadLogger.prefix() + "tryModifyRequestRangeHeader no record request is not breakpoint resume");
            }

            if (TextUtils.isEmpty(rangeStr)) {
                DownloadLogger.printer.print("c", DownloadLogger.prefix() + "Chain arrive a RFBP request but Range modify nothing :" + request.url());
                // Once the task is removed, a later request for the same URL passes straight
                // through unless a task with that URL is registered again.
                removeTask(tempParams);
                return chain.proceed(request);
            } else {
                final Request.Builder newBuilder = request.newBuilder();
                newBuilder.removeHeader("RFBP");
                newBuilder.addHeader("Range", rangeStr);
                removeTask(tempParams);

                DownloadLogger.printer.print("c", DownloadLogger.prefix() + "Chain a RFBP request success : " + request.url());
                return chain.proceed(newBuilder.build());
            }
        }
    }
}
