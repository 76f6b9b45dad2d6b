/*
 * Handles the result of one AB code request made by an AbTestingMainAgent. A 200 body is unpacked
 * and decrypted on the calling thread. The resulting JSON is then applied on the owner's
 * jobScheduler: it updates or creates the AbCodeStore, publishes it as owner.cache, and saves the
 * code names and a last request time. Non-200 replies and the posted task clear
 * owner.requestInProgress and call owner.getAbInfo(context, false, false, -1); onError does the
 * same once no retries remain.
 */
package analytics.abtesting;

import android.content.Context;
import android.text.TextUtils;

import abtest.AbResultCallback;
import com.renvozo.library.analytics.base.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.AppUtil;
import abtest.ByteCodec;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class AbTestResponseCallback implements AbResultCallback {

    public final AbTestingMainAgent owner;
    /**
     * Number of further attempts onError may still make for this request.
     */
    public final int retryCount;
    public final Context context;


    public AbTestResponseCallback(AbTestingMainAgent owner, int retryCount, Context context) {
        this.owner = owner;
        this.retryCount = retryCount;
        this.context = context;
    }

    @Override
    public void onResponse(AbResultCallback.AbResponse abResponse) {
        final AbResultCallback.AbResponse httpResponse = abResponse;
        String responseBody;
        if (httpResponse.code == 200) {
            boolean testMode = owner.isDebugModeEnabled();
            String aesKey = owner.aesKey;
            String errorMessage = "";
            int packageLen, statusCode;
            byte[] bytes = httpResponse.body;
            byte[] aesIv = httpResponse.aesIv;
            // The body must hold at least the 6 header bytes: 4 for the package length and 2 for
            // the status code.
            if (bytes == null || bytes.length < 6) {
                BaseLog.e("ABTestingResponse", "ABTesting response is illegal");
                responseBody = null;
            } else {
                byte[] byteLen = new byte[]{bytes[0], bytes[1], bytes[2], bytes[3]};
                packageLen = ByteCodec.bytesToInt(byteLen);
                byte[] statusLen = new byte[]{bytes[4], bytes[5]};
                statusCode = ByteCodec.bytesToInt(statusLen);

                if (testMode) {
                    String bodyStr = null;
                    if (bytes.length > 0) {
                        StringBuilder sbuf = new StringBuilder();
                        // The debug dump writes each byte as two hex digits with a 0x prefix, so
                        // 10 prints as 0x0a.
                        for (byte b : bytes) {
                            String hex = Integer.toHexString(b & 0xFF);
                            sbuf.append("0x");
                            if (hex.length() < 2) {
                                sbuf.append(0);
                            }
                            sbuf.append(hex);
                            sbuf.append(" ");
                        }
                        bodyStr = sbuf.toString();
                    }
                    BaseLog.d("ABTestingResponse", bodyStr);
                    BaseLog.d("ABTestingResponse", "packageLen=" + packageLen + ", statusCode=" + statusCode);
                }

                if (statusCode == 1) {
                    int textLen = packageLen - 6;
                    // The declared length must equal the whole body, header included. For a
                    // 38-byte body with packageLen 38, the ciphertext is the 32 bytes after the
                    // header; it is decrypted with the owner's AES key and the IV sent with the
                    // response, then read as UTF-8.
                    if (packageLen != bytes.length) {
                        BaseLog.d("ABTestingResponse", "ABTesting data is null");
                        responseBody = null;
                    } else {
                        byte[] text = new byte[textLen];
                        System.arraycopy(bytes, 6, text, 0, textLen);
                        try {
                            byte[] aesKeyByte = ByteCodec.toKeyBytes(aesKey);
                            byte[] data = AesCipher.INSTANCE.decryptVersionF(aesKeyByte, text, aesIv);
                            responseBody = new String(data, 0, data.length, StandardCharsets.UTF_8);
                        } catch (Exception ex) {
                            BaseLog.e("ABTestingResponse", ex.toString());
                            responseBody = null;
                        }
                    }
                } else {
                    // Any status other than 1 yields no body; codes 100 and 200 to 203 get a
                    // message, and other codes are logged with an empty one.
                    switch (statusCode) {
                        case 100:
                        errorMessage = "服务器内部错误";
                        break;
                        case 200:
                        errorMessage = "协议解析错误";
                        break;
                        case 201:
                        errorMessage = "上报协议版本号不正常";
                        break;
                        case 202:
                        errorMessage = "上报AES秘钥版本号错误";
                        break;
                        case 203:
                        errorMessage = "上报数据body解析失败";
                        break;
                        default:
                        // do nothing.
                        break;
                    }
                    BaseLog.e("ABTestingResponse", "status error:" + statusCode + " message:" + errorMessage);
                    responseBody = null;
                }
            }
            final String res = responseBody;
            // The task is posted even when decoding failed, because it is also where the
            // in-progress flag is cleared.
            owner.jobScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(res)) {
                        BaseLog.d("ABTestingMainAgent", "server response ab_codes: " + res);
                        boolean clearFlagged = httpResponse.clearFlagged;
                        if (context == null) {
                            BaseLog.e("ABTestingMainAgent", "setABTestingCodes context == null");
                        } else {
                            // An existing cached store is reused when present, so the update below
                            // changes it in place; otherwise a new store is tagged with the app's
                            // current version name.
                            AbCodeStore store = owner.blockingGetCache();
                            if (store == null) {
                                store = new AbCodeStore(AppUtil.getVersionName(context));
                            }
                            try {
                                JSONObject object = new JSONObject(res);
                                if (clearFlagged) {
                                    // Marking the store not ready uses the store's own monitor,
                                    // the same one its synchronized methods use.
                                    synchronized (store) {
                                        store.ready = false;
                                    }
                                }
                                store.updateFromJson(object, System.currentTimeMillis());
                            } catch (Throwable e) {
                                BaseLog.e("ABTestingMainAgent", e.toString());
                            }
                            // The store is published under the agent's shared LOCK.
                            synchronized (AbTestingMainAgent.LOCK) {
                                owner.cache = store;
                            }
                            // The code names are read after publishing. The names and the request
                            // time are written now, while saveRunnable runs on a later scheduler
                            // turn.
                            String[] codeNames = store.getCodeNames();
                            owner.jobScheduler.post(owner.saveRunnable);
                            AbTestingMainAgent.saveAbInfoParam(context, codeNames);
                            context.getApplicationContext().getSharedPreferences("sp_ab_testing", 4).edit()
                                    .putLong("last_request_time", System.currentTimeMillis()).apply();
                        }
                    }
                    // Cleared before the getAbInfo call, so that call runs with no request marked
                    // in progress.
                    owner.requestInProgress = Boolean.FALSE;
                    owner.getAbInfo(context, false, false, -1);
                }
            });
        } else {
            owner.requestInProgress = Boolean.FALSE;
            owner.getAbInfo(context, false, false, -1);
            BaseLog.e("ABTestingMainAgent", "httpResponse.code()=" + httpResponse.code);
        }

    }

    @Override
    public void onError(Throwable abResponse) {
        BaseLog.e("ABTestingMainAgent", abResponse.toString());

        Context currentContext = this.context;
        int retries = this.retryCount;
        // A retry leaves requestInProgress set and asks the owner to request again with one fewer
        // retry. If the owner hands that count to the next callback, a count of 2 allows two more
        // attempts before the fallback below.
        if (retries > 0) {
            owner.requestCodesFromNetwork(currentContext, retries - 1);
            BaseLog.d("ABTestingMainAgent", "handleException: retry : " + retries);
            return;
        }
        owner.requestInProgress = Boolean.FALSE;
        owner.getAbInfo(currentContext, false, false, -1);
        BaseLog.d("ABTestingMainAgent", "handleException: retry failed");
    }
}
