package com.renvozo.webview.listener;

import java.util.HashMap;

/**
 * data is a raw HashMap, so its key and value types are unchecked.
 */
public interface ResultListener {
    /**
     * @param data            返回数据
     * @param success         是否成功
     */
    void onResult(HashMap data, boolean success);
}
