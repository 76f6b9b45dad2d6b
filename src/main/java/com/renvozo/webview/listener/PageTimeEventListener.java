package com.renvozo.webview.listener;

/**
 * pageId may be null or empty, because the countPage command treats page_id as optional.
 */
public interface PageTimeEventListener {
    /**
     * 页面开始计时
     *
     * @param pageId 页面 id
     */
    void onPageStart(String pageId);

    /**
     * 页面结束计时
     *
     * @param pageId 页面 id
     */
    void onPageStop(String pageId);
}
