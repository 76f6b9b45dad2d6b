package bc;

import app.upload2.UploadBeanListener;

/**
 * The upload task that ChunkComposePuffBean names. No code creates a chunk-compose bean, so only
 * the type is here; an instance can't be made, and PrepareUploaderInterceptor ends such a task
 * with -20004.
 */
public abstract class ChunkComposeTask implements UploadBeanListener {
}
