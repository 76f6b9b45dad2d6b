/*
 * Converts a resource of one type into a resource of another, given Glide load options.
 */
package image.transcode;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

public interface ResourceTranscoder<Z, R> {

    public abstract Resource<R> transcode(Resource<Z> toTranscode, Options options);
}
