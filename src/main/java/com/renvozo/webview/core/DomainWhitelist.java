package com.renvozo.webview.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * webview私域白名单
 */
public final class DomainWhitelist {

    public final ConcurrentHashMap<String, WebViewPlaceholder> domainRules;

    public final ArrayList domainList;

    /**
     * It is volatile so that double-checked creation publishes a fully constructed instance.
     */
    public static volatile DomainWhitelist instance;

    public static DomainWhitelist getInstance() {
        if (instance == null) {
            synchronized (DomainWhitelist.class) {
                if (instance == null) {
                    instance = new DomainWhitelist();
                }
            }
        }
        return instance;
    }

    public DomainWhitelist() {
        domainRules = new ConcurrentHashMap<>();
        domainList = new ArrayList();
    }

    /**
     * The suffix needs the leading dot, so "a.renvozo.com" matches but a bare "renvozo.com" does not.
     * Null or empty input skips this check and goes on to the rules.
     */
    public final boolean isTrustedDomain(String domain) {
        if (!TextUtils.isEmpty(domain)
                && (domain.endsWith(".renvozo.com") || domain.endsWith(".meipai.com")
                || domain.endsWith(".meiyan.com"))) {
            return true;
        }

        // The unlocked check keeps the lock off the common path. It is repeated under the lock
        // because the map may be emptied in between.
        if (!domainRules.isEmpty()) {
            synchronized (domainRules) {
                if (domainRules.isEmpty()) {
                    return false;
                }

                for (Map.Entry<String, WebViewPlaceholder> item : domainRules
                        .entrySet()) {
                    WebViewPlaceholder matcher = item.getValue();
                    if (matcher != null) {
                        // Any non-null rule ends in a NullPointerException here.
                        throw new NullPointerException();
                    }
                }
            }
        }
        return false;
    }

}
