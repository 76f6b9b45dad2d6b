package com.renvozo.webview.protocol.share;

import com.renvozo.webview.protocol.ResponseMeta;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Unpacks the three boxed arguments (error code, message, channel). Answers the page for the stored
 * protocol and request params with the share's result.
 */
public final class ShareBottomSheetCallback implements Function3 {
    public final ShowShareBottomSheetProtocol shareProtocol;
    public final ShowShareBottomSheetProtocol.RequestParams requestParams;

    public ShareBottomSheetCallback(
            ShowShareBottomSheetProtocol shareProtocol,
            ShowShareBottomSheetProtocol.RequestParams requestParams) {
        this.shareProtocol = shareProtocol;
        this.requestParams = requestParams;
    }

    @Override
    public final Object invoke(Object errorCode, Object errorMessage, Object shareChannel) {
        ShowShareBottomSheetProtocol protocol = shareProtocol;
        ShowShareBottomSheetProtocol.RequestParams params = requestParams;
        // Unboxing cast: a null error code throws NullPointerException.
        int code = (Integer) errorCode;
        String message = (String) errorMessage;
        String channel = (String) shareChannel;
        // A null channel means the sheet was closed without sharing
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", channel == null ? "close" : channel);
        data.put("reached", channel != null);
        protocol.evaluateJavascript(new ResponseMeta(params, code, message), data);
        return Unit.INSTANCE;
    }
}
