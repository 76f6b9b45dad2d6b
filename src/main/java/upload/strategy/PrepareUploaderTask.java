/*
 * Supplies the uploader-preparation step under the name MTPrepareUploader, handing every task the
 * same shared UploadEngine.UploadCallback, which overrides no methods.
 */
package upload.strategy;

import app.upload2.UploadEngine;

import interceptor.PrepareUploaderInterceptor;

public final class PrepareUploaderTask extends PrepareUploaderInterceptor {
    public static final UploadEngine.UploadCallback DEFAULT_FACTORY = new UploadEngine.UploadCallback() {};

    @Override
    public final String getName() {
        return "MTPrepareUploader";
    }

    @Override
    public final UploadEngine.UploadCallback createListener() {
        return DEFAULT_FACTORY;
    }
}
