/*
 * Answers a web page's storage read. The key held in first is hashed to a file name under the web
 * H5 directory's Cache folder, that file is read, and its text is posted back to JavaScript
 * through the storage script held in second. An empty key, a missing or empty file, and a read
 * failure that is logged all lead to the same fallback reply, so the page gets a message in each
 * of these cases.
 */
package com.renvozo.library.appcia.memory.core;

import android.text.TextUtils;

import com.renvozo.webview.mtscript.JsScriptUtils;
import com.renvozo.webview.mtscript.MTCommandStorageScript;
import com.renvozo.webview.utils.WebH5ModularUtils;
import com.renvozo.webview.utils.WebViewFileUtils;
import com.renvozo.webview.utils.WebViewUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import kotlin.NoWhenBranchMatchedException;

/**
 * Runs one of three tasks chosen by taskType. The casts of first and second depend on that type.
 * Only type 1, the web storage command's cached-value read, is kept: type 0 calls a static
 * `MtMemoryProcessor.traceSingleTask` that no file holds, and the last type is kotlinx-coroutines'
 * own select lambda under R8 names (`selects.h_2`, `selects.a_2`), which the library holds.
 */
public final class CacheFileReadRunnable implements Runnable {
    public final int taskType;
    public final Object first;
    public final Object second;

    public CacheFileReadRunnable(int i, Object obj, Object obj2) {
        this.taskType = i;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Shortcut for type 1. The argument order is the reverse of the fields: the script goes to
     * second and the key goes to first.
     */
    public CacheFileReadRunnable(MTCommandStorageScript mTCommandStorageScript, String str) {
        taskType = 1;
        this.second = mTCommandStorageScript;
        this.first = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String reply = null;
        switch (taskType) {
            case 0:
                throw new NoWhenBranchMatchedException();
            case 1:
                MTCommandStorageScript mTCommandStorageScript = (MTCommandStorageScript) second;
                String key = (String) first;
                String commonZipPath = WebH5ModularUtils.COMMON_ZIP_PATH;
                FileInputStream fileInputStream = null;
                if (!TextUtils.isEmpty(key)) {
                    // The cache file name is the key's md5 in base 36, so the same key always maps
                    // to the same file.
                    String md5Base36 = WebViewFileUtils.md5Base36(key);
                    File webH5Dir = WebH5ModularUtils.getWebH5Dir();
                    File cacheDir = webH5Dir == null ? null : new File(webH5Dir, "Cache");
                    // If the H5 directory is unavailable, cacheDir is null and File treats
                    // md5Base36 as a path relative to the working directory.
                    File cacheFile = new File(cacheDir, md5Base36);
                    if (cacheFile.exists()) {
                        String content = null;
                        try {
                            fileInputStream = new FileInputStream(cacheFile);
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                            StringBuffer stringBuffer = new StringBuffer();
                            while (true) {
                                String readLine = bufferedReader.readLine();
                                if (readLine == null) break;
                                // Lines are appended without separators, so line breaks in the
                                // stored value are dropped.
                                stringBuffer.append(readLine);
                            }
                            content = stringBuffer.toString();
                        } catch (Throwable th) {
                            try {
                                WebViewUtils.logError("CommonWebView", th.toString(), th);
                            } catch (Throwable th2) {
                                if (fileInputStream != null) {
                                    try {
                                        fileInputStream.close();
                                    } catch (IOException e) {
                                        WebViewUtils.logError("CommonWebView", e.toString(), e);
                                    }
                                }
                                throw th2;
                            }
                        }
                        // Closes the stream on both the normal path and the logged-error path; a
                        // failure to close is only logged and does not change the reply.
                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close();
                            } catch (IOException e2) {
                                WebViewUtils.logError("CommonWebView", e2.toString(), e2);
                            }
                        }
                        reply = content;
                    }
                }
                // Covers an empty key, no file, an empty file and a failed read alike.
                if (TextUtils.isEmpty(reply)) {
                    reply = " {'code':110} ";
                }
                // The reply text is wrapped into a post-message script tagged with the script's
                // handler code.
                mTCommandStorageScript.doJsPostMessage(JsScriptUtils.buildPostMessageScript(mTCommandStorageScript.getHandlerCode(), reply));
                return;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
