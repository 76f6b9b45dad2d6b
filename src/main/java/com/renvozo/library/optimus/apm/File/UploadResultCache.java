package com.renvozo.library.optimus.apm.File;

/**
 * An uploader's cache of file upload results; handed to each file's callback.
 */
public final class UploadResultCache {
}
