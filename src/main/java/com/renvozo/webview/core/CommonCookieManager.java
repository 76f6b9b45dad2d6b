/*
 * Wraps Android's CookieManager in a lazily created singleton so cookie calls can be made even
 * when the platform manager is absent. Every operation synchronizes on one lock. While the
 * cookieManager field is null, setAcceptCookie, removeAllCookies and setCookie record their intent
 * in the pending fields instead of calling the platform. applyPendingChanges later fetches the
 * manager and replays that state in a fixed order: accept flag, full wipe, queued cookies, then
 * flush. Platform exceptions are caught and logged or ignored rather than passed to callers.
 */
package com.renvozo.webview.core;

import android.webkit.CookieManager;

import com.renvozo.webview.utils.WebViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class CommonCookieManager {

    /**
     * Guards the manager reference and all pending fields, so reads and writes of the queued state
     * never interleave across threads.
     */
    public final Object lock = new Object();

    public CookieManager cookieManager;

    public Boolean pendingAcceptCookie;

    public boolean pendingRemoveAllCookies;

    public final HashMap<String, ArrayList<String>> pendingCookies =
            new HashMap<>();

    /**
     * Volatile so a thread that reads a non-null instance outside the class lock also sees its
     * fully constructed fields.
     */
    public static volatile CommonCookieManager instance;

    /**
     * Double-checked locking: the outer null test skips the class lock once the instance exists,
     * and the inner test stops two threads that both saw null from each building one.
     */
    public static CommonCookieManager getInstance() {
        if (instance == null) {
            synchronized (CommonCookieManager.class) {
                if (instance == null) {
                    instance = new CommonCookieManager();
                }
            }
        }
        return instance;
    }

    public CommonCookieManager() {
        cookieManager = CookieManager.getInstance();
    }

    /**
     * Does work only when cookieManager is null at entry. The wipe runs before the cookie replay,
     * so cookies queued after a removeAllCookies request survive it. Java monitors are reentrant,
     * so the nested setCookie and flush calls re-acquire the held lock without blocking.
     */
    public final void applyPendingChanges() {
        synchronized (lock) {
            if (cookieManager == null) {
                cookieManager = CookieManager.getInstance();
                if (pendingAcceptCookie != null) {
                    try {
                        cookieManager.setAcceptCookie(pendingAcceptCookie);
                    } catch (Exception ignored) {
                    }
                    pendingAcceptCookie = null;
                }

                if (pendingRemoveAllCookies) {
                    try {
                        cookieManager.removeAllCookie();
                    } catch (Exception ignored) {
                    }
                    pendingRemoveAllCookies = false;
                }

                // Cookies for one URL are replayed in the order queued, e.g. "a=1" then "b=2"; the
                // order across URLs follows HashMap iteration and is unspecified.
                for (Map.Entry<String, ArrayList<String>> entry :
                        pendingCookies.entrySet()) {
                    for (String cookie : entry.getValue()) {
                        setCookie(entry.getKey(), cookie);
                    }
                }
                flush();
                // Cleared only after the replay, and setCookie now takes the direct path because
                // the manager is set, so nothing is queued again during the loop.
                pendingCookies.clear();
            }
        }
    }

    public final void flush() {
        synchronized (lock) {
            if (cookieManager != null) {
                try {
                    WebViewUtils.logInfo("CommonCookieManager", "--- flush start !");
                    cookieManager.flush();
                    WebViewUtils.logInfo("CommonCookieManager", "--- flush end !");
                } catch (Exception e) {
                    WebViewUtils.logError("CommonCookieManager", "flush", e);
                }
            }
        }
    }

    /**
     * Reports true when there is no manager to ask, and false if the platform call throws.
     */
    public final boolean hasCookies() {
        synchronized (lock) {
            if (cookieManager == null) {
                return true;
            }
            try {
                return cookieManager.hasCookies();
            } catch (Exception e) {
                WebViewUtils.logError("CommonWebView", e.toString(), e);
            }
        }
        return false;
    }

    public final void removeAllCookies() {
        synchronized (lock) {
            // Queued cookies are dropped first because the wipe would erase them anyway.
            pendingCookies.clear();
            if (cookieManager != null) {
                applyPendingChanges();
                try {
                    WebViewUtils.logWarning("CommonCookieManager",
                            "removeAllCookie");
                    cookieManager.removeAllCookie();
                } catch (Exception e) {
                    WebViewUtils.logError("CommonWebView", e.toString(), e);
                }
            } else {
                pendingRemoveAllCookies = true;
            }
        }
    }

    public final void setAcceptCookie() {
        synchronized (lock) {
            if (cookieManager != null) {
                try {
                    WebViewUtils.logInfo("CommonCookieManager", "--- setAcceptCookie(true)");
                    cookieManager.setAcceptCookie(true);
                } catch (Exception e) {
                    WebViewUtils.logError("CommonWebView", e.toString(), e);
                }
            } else {
                pendingAcceptCookie = true;
            }
        }
    }

    public final void setCookie(String url, String value) {
        synchronized (lock) {
            if (cookieManager != null) {
                try {
                    WebViewUtils.logDebug("CommonCookieManager", "setCookie:" + url + "=>" + value);
                    cookieManager.setCookie(url, value);
                } catch (Exception e) {
                    WebViewUtils.logError("CommonWebView", e.toString(), e);
                }
            } else {
                // Groups values per URL so several cookies for one address are all kept rather
                // than overwritten.
                ArrayList<String> cookies = pendingCookies.get(url);
                if (cookies == null) {
                    cookies = new ArrayList<>();
                    pendingCookies.put(url, cookies);
                }
                cookies.add(value);
            }
        }
    }
}
