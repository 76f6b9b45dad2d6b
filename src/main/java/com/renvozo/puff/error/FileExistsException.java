package com.renvozo.puff.error;

/** The file was uploaded before; its cached result stands for this upload. */
public class FileExistsException extends Exception {
    public FileExistsException() {
        super("file already uploaded");
    }
}
