/*
 * Static factory that returns a new S3Uploader as the UploadEngine; @Keep stops code shrinking
 * from removing it.
 */
package com.renvozo.puff.uploader.wrapper;

import androidx.annotation.Keep;

import app.upload2.UploadEngine;
import app.upload2.S3Uploader;

@Keep
public class AwsUploaderFactoryImpl {
    public static UploadEngine create() {
        return new S3Uploader();
    }
}
