package com.renvozo.puff.error;

/** The file to upload is empty, missing or over the size limit. */
public class FileSizeException extends Exception {
    public FileSizeException(String message) {
        super(message);
    }
}
