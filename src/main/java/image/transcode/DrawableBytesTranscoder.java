/*
 * Turns a Drawable resource into bytes according to its runtime type. A BitmapDrawable's bitmap is
 * wrapped in a pooled BitmapResource and sent to the bitmap transcoder, a GifDrawable is passed
 * whole to gifTranscoder, and any other drawable gives null.
 */
package image.transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.Options;
import util.ComparisonUtil;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {

    public final BitmapPool pool;
    public final BitmapBytesTranscoder bitmapTranscoder;
    public final ComparisonUtil gifTranscoder;

    public DrawableBytesTranscoder(BitmapPool pool, BitmapBytesTranscoder bitmapTranscoder, ComparisonUtil gifTranscoder) {
        this.pool = pool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Override
    public final Resource<byte[]> transcode(Resource<Drawable> toTranscode, Options options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // The wrapper is built over the drawable's own bitmap with the given pool, so the JPEG
            // step reads that bitmap directly.
            Resource bitmapResource = BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), this.pool);
            return this.bitmapTranscoder.transcode(bitmapResource, options);
        } else if (drawable instanceof GifDrawable) {
            return this.gifTranscoder.transcode(toTranscode, options);
        } else {
            // Callers must handle null for drawables that are neither bitmap nor GIF backed.
            return null;
        }
    }
}
