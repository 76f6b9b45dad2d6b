package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.webkit.URLUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Bitmap helpers of the account and web modules: load within a pixel budget, measure, scale,
 * rotate by EXIF orientation, save.
 */
public final class BitmapUtil {
    /** A bitmap that is there and not recycled. */
    public static boolean isAvailable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /** Width and height of the image file, without decoding its pixels. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Decodes the file (a path or a file:// address), or the http(s) address, sampled down by powers
     * of two to at most maxPixels pixels (no limit when maxPixels is 0 or less). Null when it can't
     * be read.
     */
    public static Bitmap loadBitmap(int maxPixels, String path) {
        if (path == null) {
            return null;
        }
        if (URLUtil.isNetworkUrl(path)) {
            try (InputStream input = new URL(path).openStream()) {
                return decodeBytes(input.readAllBytes(), maxPixels);
            } catch (IOException e) {
                return null;
            }
        }
        if (path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(getImageSize(path), maxPixels);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeBytes(byte[] data) {
        return decodeBytes(data, -1);
    }

    private static Bitmap decodeBytes(byte[] data, int maxPixels) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int[] size = {options.outWidth, options.outHeight};
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(size, maxPixels);
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static int sampleSize(int[] size, int maxPixels) {
        int sample = 1;
        if (maxPixels > 0) {
            while ((long) (size[0] / sample) * (size[1] / sample) > maxPixels) {
                sample *= 2;
            }
        }
        return sample;
    }

    /** The bitmap scaled by the factor, or null when it is not available. */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (!isAvailable(bitmap)) {
            return null;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Turns the bitmap upright for its EXIF orientation (3, 6 or 8); other values leave it as it is. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int exifOrientation) {
        int degrees = exifOrientation == 3 ? 180 : exifOrientation == 6 ? 90 : exifOrientation == 8 ? 270 : 0;
        if (degrees == 0 || !isAvailable(bitmap)) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the bitmap to the path, as PNG for a .png name and JPEG otherwise. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (!isAvailable(bitmap) || path == null) {
            return false;
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
