package com.renvozo.webview.protocol.share;

import kotlin.jvm.functions.Function3;

/**
 * Unpacks the three boxed arguments (error code, url, image path). Passes them, with the stored
 * protocol and request params, to the share-result handler.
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
    public final Object invoke(Object errorCode, Object url, Object imagePath) {
        ShowShareBottomSheetProtocol protocol = shareProtocol;
        ShowShareBottomSheetProtocol.RequestParams params = requestParams;
        // Unboxing cast: a null error code throws NullPointerException.
        int code = (Integer) errorCode;
        String shareUrl = (String) url;
        String image = (String) imagePath;
        return ShowShareBottomSheetProtocol$execute$1$onReceiveValue$2.onShareResult(protocol, params, code, shareUrl, image);
    }
}
