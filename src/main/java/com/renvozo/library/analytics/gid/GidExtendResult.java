/*
 * Extends the gid result with the gid value and a list of per-job details. Each detail holds a
 * type, a status code, a message and a JSON result.
 */
package com.renvozo.library.analytics.gid;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

@Keep
public class GidExtendResult extends GidBaseResult {
    protected String gid;
    /**
     * Starts as an empty list. If setResponse stores null, the add methods silently do nothing and
     * getResponse returns null.
     */
    private List<GidExtendJobDetail> response = new LinkedList<>();

    /**
     * A null detail is ignored rather than added.
     */
    public void addDetail(GidExtendJobDetail detail) {
        if (response != null && detail != null) {
            response.add(detail);
        }
    }

    public void addDetails(List<GidExtendJobDetail> details) {
        if (response != null && details != null) {
            response.addAll(details);
        }
    }

    public String getGid() {
        return gid;
    }

    /**
     * Returns the list itself, so changes made through it change this result.
     */
    public List<GidExtendJobDetail> getResponse() {
        return response;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setResponse(List<GidExtendJobDetail> response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "GidExtendResult{" +
                "gid='" + gid + '\'' +
                ", state=" + state +
                ", httpCode=" + httpCode +
                ", response=" + response +
                '}';
    }

    @Keep
    public static class GidExtendJobDetail {
        private String type;

        private int status_code;

        private String message;

        private JsonObject result;

        /**
         * Makes a shallow copy: the JsonObject result is shared, so changing it through one copy
         * shows in the other.
         */
        public GidExtendJobDetail fork() {
            GidExtendJobDetail detail = new GidExtendJobDetail();
            detail.type = type;
            detail.status_code = status_code;
            detail.message = message;
            detail.result = result;
            return detail;
        }

        public String getMessage() {
            return message;
        }

        public JsonObject getResult() {
            return result;
        }

        /**
         * Returns an empty string when there is no result; otherwise it returns the JSON text of
         * the object.
         */
        public String getResultStr() {
            if (result != null) {
                return result.toString();
            }
            return "";
        }

        public int getStatusCode() {
            return status_code;
        }

        public String getType() {
            return type;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setResult(JsonObject result) {
            this.result = result;
        }

        public void setStatusCode(int statusCode) {
            this.status_code = statusCode;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "GidExtendJobDetail{" +
                    "type='" + type + '\'' +
                    ", statusCode=" + status_code +
                    ", message='" + message + '\'' +
                    ", result=" + result +
                    '}';
        }
    }
}
