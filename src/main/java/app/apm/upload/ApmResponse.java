/*
 * Holds the outcome of an upload request. parse turns a server reply into code, extCode and
 * traceId; the list and error fields stay null unless something else sets them.
 */
package app.apm.upload;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class ApmResponse {

    /**
     * -1 means no code was parsed. It stays when msg is empty, is not JSON, or lacks the key.
     */
    public int code = -1;
    public int extCode = -1;
    public String traceId = null;
    public String response = null;
    public String errorInfo;
    public ArrayList exceptionsList;
    public ArrayList fileUploadResult;

    public ApmResponse() {
    }

    public static ApmResponse parse(String msg) {

        ApmResponse response = new ApmResponse();
        if (TextUtils.isEmpty(msg)) {
            return response;
        }
        try {
            JSONObject json = new JSONObject(msg);
            // The raw text is kept only once it parses as a JSON object. For invalid JSON every
            // field keeps its default.
            response.response = msg;
            response.code = json.optInt("code", -1);
            response.extCode = json.optInt("extCode", -1);
            // optString gives an empty string, not null, when traceId is absent.
            response.traceId = json.optString("traceId");
        } catch (JSONException ignore) {
        }
        return response;
    }

    @Override
    public final String toString() {
        return "ApmResponse{" +
                "code=" + code +
                ", extCode=" + this.extCode +
                ", traceid='" + this.traceId + '\'' +
                ", response='" + this.response + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", exceptionsList=" + exceptionsList +
                ", fileUploadResult=" + fileUploadResult +
                '}';
    }

}
