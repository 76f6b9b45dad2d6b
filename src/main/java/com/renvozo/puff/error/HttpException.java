package com.renvozo.puff.error;

/** A token request that the server answered with an error. */
public class HttpException extends Exception {
    private final String url;
    private final int responseCode;
    private final String responseMessage;

    public HttpException(String url, int responseCode, String responseMessage) {
        super("HTTP " + responseCode + " from " + url);
        this.url = url;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public String getUrl() {
        return url;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
