/*
 * Turns a Glide Bitmap resource into a byte array by compressing it as JPEG at quality 100 into
 * memory and wrapping the bytes in a ByteArrayResource.
 */
package image.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;

import bytes.ByteArrayResource;
import com.bumptech.glide.load.Options;

import java.io.ByteArrayOutputStream;

public final class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {

    public final Bitmap.CompressFormat format;
    public final int quality = 100;

    public BitmapBytesTranscoder() {
        this.format = Bitmap.CompressFormat.JPEG;
    }

    @Override
    public final Resource<byte[]> transcode(Resource<Bitmap> toTranscode, Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Format and quality are fixed: the constructor always picks JPEG, and quality is the
        // constant 100.
        toTranscode.get().compress(this.format, this.quality, os);
        toTranscode.b();
        return new ByteArrayResource(os.toByteArray());
    }
}
