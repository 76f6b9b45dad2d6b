package com.renvozo.puff.error;

import com.renvozo.puff.Puff;

/** An upload step that failed; it carries the response to report when there is one. */
public class UploadException extends Exception {
    public final Puff.PuffResponse response;

    public UploadException(String message) {
        super(message);
        this.response = null;
    }

    public UploadException(Throwable cause, Puff.PuffResponse response) {
        super(cause);
        this.response = response;
    }
}
