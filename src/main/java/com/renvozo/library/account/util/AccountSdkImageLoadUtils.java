/*
 * Loads images with Glide into ImageViews or caller-supplied targets, and turns avatar bitmaps
 * into circular drawables. The avatar loaders size a CustomTarget from the view's layout params
 * and crop to the center, with an optional blur through BlurBitmapTransformation, which calls
 * fastBlur. On the main thread they wrap the result with createRoundImageWithBorder or
 * createRoundImage. The VIP icon loaders fit the image inside the target and hide the view when
 * loading fails. rsBlur is a RenderScript blur that writes its result back into the bitmap it is
 * given.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvozo.library.account.R;

import java.lang.reflect.Array;
import java.security.MessageDigest;

import app.AppContextHolder;
import dimen.DimenConverter;

/**
 * 图片加载工具类
 */
public class AccountSdkImageLoadUtils {

    /**
     * Glide transformation that blurs a mutable copy of the incoming bitmap, so the bitmap Glide
     * hands in is never written to.
     */
    public static class BlurBitmapTransformation extends BitmapTransformation {
        @Override
        public Bitmap transform(BitmapPool bitmapPool, Bitmap toTransform, int outWidth, int outHeight) {
            // Radius 15 gives a 31-pixel window. Passing true lets fastBlur write into the mutable
            // bitmap returned by copy instead of making another copy.
            return AccountSdkImageLoadUtils.fastBlur(toTransform.copy(Bitmap.Config.ARGB_8888, true), 15, true);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // Glide mixes these bytes into the disk cache key for transformed results. Because the
            // string is constant, any change to the blur output needs a new string, or results
            // cached earlier will still be served.
            messageDigest.update("icon_blur".getBytes());
        }
    }

    /**
     * The view must already have layout params with pixel sizes, because the target size comes
     * from them. CustomTarget rejects sizes that are neither positive nor SIZE_ORIGINAL, such as
     * MATCH_PARENT.
     */
    public static void loadAvatarWithBlur(ImageView imageView, String imageUrl) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        final int w = params.width;
        final int h = params.height;
        // CenterCrop runs before the blur, so fastBlur only processes the cropped bitmap at target
        // size.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(imageView).asBitmap().load(imageUrl)
                .placeholder(R.drawable.accountsdk_default_head_ic)
                .transform(new CenterCrop(), new BlurBitmapTransformation());
        // Results are delivered on the main thread. The view is only touched inside
        // onResourceReady.
        requestBuilder.into(new CustomTarget<Bitmap>(w, h) {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                imageView.setImageDrawable(AccountSdkImageLoadUtils.createRoundImageWithBorder(imageView.getContext(), bitmap));
            }

            // Leaving this empty works because the drawable on the view is built from a new bitmap
            // made by copy, not from the bitmap Glide may reuse after clearing.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Same flow as loadAvatarWithBlur without the blur step: cropped, then circled with a thin
     * ring.
     */
    public static void loadAvatar(ImageView imageView, String imageUrl) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        final int w = params.width;
        final int h = params.height;
        RequestBuilder<Bitmap> requestBuilder = Glide.with(imageView).asBitmap().load(imageUrl)
                .transform(new CenterCrop())
                .placeholder(R.drawable.accountsdk_default_head_ic);
        requestBuilder.into(new CustomTarget<Bitmap>(w, h) {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                imageView.setImageDrawable(AccountSdkImageLoadUtils.createRoundImageWithBorder(imageView.getContext(), bitmap));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Like loadAvatar, but the circle is built by createRoundImage and has no ring.
     */
    public static void loadAvatar1(ImageView imageView, String imageUrl) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        final int w = params.width;
        final int h = params.height;
        RequestBuilder<Bitmap> requestBuilder = Glide.with(imageView).asBitmap().load(imageUrl)
                .transform(new CenterCrop())
                .placeholder(R.drawable.accountsdk_default_head_ic);
        requestBuilder.into(new CustomTarget<Bitmap>(w, h) {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                imageView.setImageDrawable(AccountSdkImageLoadUtils.createRoundImage(imageView.getContext(), bitmap));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Draws a 1dp ring on a mutable copy, then clips the copy to a circle with
     * RoundedBitmapDrawable. Only the width is used for the center and radius, so the ring is
     * centered only on a square bitmap, as produced when the target's width and height match.
     */
    private static Drawable createRoundImageWithBorder(Context context, Bitmap bitmap) {
        // Converts 1dp through the application context held by AppContextHolder, not the context
        // passed in.
        int dp = DimenConverter.dpToPx(AppContextHolder.appContext, 1.0f);
        Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp);
        paint.setColor(Color.parseColor("#E8E8E8"));
        // For a 96-pixel-wide bitmap this is a circle centered at (48, 48) with radius 48. Half of
        // the stroke falls outside the circle and is cut off by the circular clip.
        canvas.drawCircle(canvas.getWidth() >> 1, canvas.getWidth() >> 1, canvas.getWidth() >> 1, paint);
        RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), newBitmap);
        roundDrawable.setGravity(Gravity.CENTER);
        roundDrawable.setCircular(true);
        return roundDrawable;
    }

    /**
     * Centers the bitmap in a square whose side is the shorter dimension, then clips it to a
     * circle. For 200x100: w = 100, x offset (100 - 200) >> 1 = -50, y offset 0, so 50 pixels are
     * cut from each side.
     */
    private static Drawable createRoundImage(Context context, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int w = Math.min(width, height);
        Bitmap newBitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bitmap, (w - width) >> 1, (w - height) >> 1, (Paint) null);
        RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), newBitmap);
        roundDrawable.setGravity(Gravity.CENTER);
        roundDrawable.setCircular(true);
        return roundDrawable;
    }

    /**
     * The caller's target decides the size and what happens with the bitmap. centerInside keeps
     * the whole image in view without cropping.
     */
    public static void loadVipIcon(Context context, String imageUrl, CustomTarget<Bitmap> targetSize) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
        final RequestBuilder<Bitmap> request = requestBuilder.centerInside().load(imageUrl);
        request.into(targetSize);
    }

    /**
     * The width is Integer.MIN_VALUE, Glide's SIZE_ORIGINAL value. The height comes from the
     * layout params and must be positive.
     */
    public static void loadVipIcon(final ImageView imageView, String imageUrl) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        final int h = params.height;
        RequestBuilder<Bitmap> requestBuilder = Glide.with(imageView).asBitmap();
        final RequestBuilder<Bitmap> request = requestBuilder.centerInside().load(imageUrl);
        request.into(new CustomTarget<Bitmap>(Integer.MIN_VALUE, h) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                // Clears the previous icon as soon as a new load starts, so a reused view doesn't
                // show a stale image while loading.
                imageView.setImageBitmap(null);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // Hides the view. Nothing in this class makes it visible again, so a reused view
                // must be reset by the caller.
                imageView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uses Glide's own ImageView target, which takes its size from the view and manages clearing
     * itself.
     */
    public static void loadBitmap(ImageView imageView, String imgUrl) {
        Glide.with(imageView).load(imgUrl).into(imageView);
    }

    public static void loadBitmap(ImageView imageView, String imgUrl, int placeHolderId) {
        RequestBuilder<Drawable> request = Glide.with(imageView).load(imgUrl);
        request.placeholder(placeHolderId).into(imageView);
    }

    /**
     * Loads into a target that only logs, so the only lasting effect is that the image is in
     * Glide's caches when it is requested again.
     */
    public static void preloadImage(Context context, String imageUrl) {
        final RequestBuilder<Drawable> request = Glide.with(context).load(imageUrl);
        request.into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                Log.d("devlog", "onResourceReady" + resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Blurs the source in place with the RenderScript blur intrinsic and creates a new
     * RenderScript context on every call. The U8_4 element means the source must be ARGB_8888, and
     * setRadius accepts only radii above 0 and up to 25.
     */
    public static Bitmap rsBlur(Context context, Bitmap source, int radius) throws RSRuntimeException {
        RenderScript renderScript = null;
        try {
            renderScript = RenderScript.create(context);
            renderScript.setMessageHandler(new RenderScript.RSMessageHandler());
            // Usage flag 1 is Allocation.USAGE_SCRIPT. No mipmaps are needed for a single blur
            // pass.
            Allocation input = Allocation.createFromBitmap(renderScript, source, Allocation.MipmapControl.MIPMAP_NONE, 1);
            Allocation output = Allocation.createTyped(renderScript, input.getType());
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            scriptIntrinsicBlur.setInput(input);
            scriptIntrinsicBlur.setRadius(radius);
            scriptIntrinsicBlur.forEach(output);
            // Writes the blurred output back into the caller's bitmap, so the returned bitmap is
            // the same object as source.
            output.copyTo(source);
            return source;
        } finally {
            if (renderScript != null) {
                // Runs whether or not the blur throws, so the native RenderScript context is
                // released on every path.
                renderScript.destroy();
            }
        }
    }

    /**
     * Stack blur over the bitmap's pixels, a horizontal pass followed by a vertical one.
     * Returns null when the radius is below 1.
     */
    public static Bitmap fastBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // When reuse is allowed, the input bitmap must be mutable, because setPixels writes into
        // it at the end.
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int wh = w * h;
        int[] pix = new int[wh];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        // Window size. A radius of 15 gives 31.
        int div = (radius * 2) + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        // divsum is radius + 1. The triangular weights 1, 2, ..., radius + 1, ..., 2, 1 add up to
        // divsum squared, which is 256 for a radius of 15. dv2 maps each possible weighted sum (at
        // most 255 × divsum2) to its average, so no division happens per pixel.
        int divsum = (div + 1) >> 1;
        int divsum2 = divsum * divsum;
        int dv = divsum2 * 256;
        int[] dv2 = new int[dv];
        for (int i = 0; i < dv; i++) {
            dv2[i] = i / divsum2;
        }
        // Circular buffer of the RGB values of the div pixels currently in the window.
        int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, div, 3);
        // Index of the pixel that enters the window at each position. It is filled on the first
        // row or column and reused for all later ones.
        int[] vmin = new int[Math.max(w, h)];
        int y = 0;
        int yi = 0;
        int yw = 0;
        int divsum3 = radius + 1;
        while (y < h) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            // Seeds the window for one row. Offsets outside the row are clamped, so the left edge
            // repeats pixel 0. The weight is radius + 1 - |i|; for radius 2 that gives 1, 2, 3, 2,
            // 1.
            for (int i = -radius; i <= radius; i++) {
                int p = pix[yi + Math.min(wm, Math.max(i, 0))];
                int[] sir = stack[i + radius];
                // Splits the pixel into its red, green and blue bytes, using the masks together
                // with the shifts of 16, 8 and 0.
                sir[0] = (16711680 & p) >> 16;
                sir[1] = (65280 & p) >> 8;
                sir[2] = p & 255;
                int rbs = divsum3 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                // insum holds the right half of the window, whose weights rise as the window
                // moves. outsum holds the center and left half, whose weights fall.
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            int stackpointer = radius;
            int x = 0;
            while (x < w) {
                r[yi] = dv2[rsum];
                g[yi] = dv2[gsum];
                b[yi] = dv2[bsum];
                // Moving one step lowers each left-half weight by one. The oldest pixel then
                // leaves outsum and its slot receives the incoming pixel at x + radius + 1,
                // clamped to the last column. Adding insum to the sum raises the right-half
                // weights. The new center moves from insum to outsum.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                // Slot of the leftmost pixel in the circular buffer. Adding div before the modulo
                // keeps the index non-negative.
                int[] sir2 = stack[((stackpointer - radius) + div) % div];
                routsum -= sir2[0];
                goutsum -= sir2[1];
                boutsum -= sir2[2];
                if (y == 0) {
                    vmin[x] = Math.min(x + divsum3, wm);
                }
                int p2 = pix[yw + vmin[x]];
                sir2[0] = (16711680 & p2) >> 16;
                sir2[1] = (65280 & p2) >> 8;
                sir2[2] = p2 & 255;
                rinsum += sir2[0];
                ginsum += sir2[1];
                binsum += sir2[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                int[] sir3 = stack[stackpointer % div];
                routsum += sir3[0];
                goutsum += sir3[1];
                boutsum += sir3[2];
                rinsum -= sir3[0];
                ginsum -= sir3[1];
                binsum -= sir3[2];
                // yi walks r/g/b in row-major order. yw is the start of the current row in pix.
                yi++;
                x++;
            }
            yw += w;
            y++;
        }
        // The vertical pass reads the horizontal results from r, g and b and writes the final
        // colors back into pix.
        int x2 = 0;
        while (x2 < w) {
            int gsum2 = 0;
            int bsum2 = 0;
            int rsum2 = 0;
            int rinsum2 = 0;
            int ginsum2 = 0;
            int binsum2 = 0;
            int routsum2 = 0;
            int goutsum2 = 0;
            int boutsum2 = 0;
            // yp starts radius rows above the top. Math.max clamps it to row 0, so the top edge
            // repeats the first row.
            int yp = (-radius) * w;
            for (int i = -radius; i <= radius; i++) {
                int yi2 = Math.max(0, yp) + x2;
                int[] sir4 = stack[i + radius];
                sir4[0] = r[yi2];
                sir4[1] = g[yi2];
                sir4[2] = b[yi2];
                int rbs2 = divsum3 - Math.abs(i);
                rsum2 += r[yi2] * rbs2;
                gsum2 += g[yi2] * rbs2;
                bsum2 += b[yi2] * rbs2;
                if (i > 0) {
                    rinsum2 += sir4[0];
                    ginsum2 += sir4[1];
                    binsum2 += sir4[2];
                } else {
                    routsum2 += sir4[0];
                    goutsum2 += sir4[1];
                    boutsum2 += sir4[2];
                }
                // Stops moving down at the last row. For h = 3 and radius 15, yp stops at row 2
                // once i reaches 2, so the remaining offsets reuse the bottom row.
                if (i < hm) {
                    yp += w;
                }
            }
            int yi3 = x2;
            int stackpointer2 = radius;
            int y2 = 0;
            while (y2 < h) {
                // Keeps the original top (alpha) byte and replaces the three color bytes with the
                // window averages.
                pix[yi3] = (pix[yi3] & (-16777216)) | (dv2[rsum2] << 16) | (dv2[gsum2] << 8) | dv2[bsum2];
                rsum2 -= routsum2;
                gsum2 -= goutsum2;
                bsum2 -= boutsum2;
                int[] sir5 = stack[((stackpointer2 - radius) + div) % div];
                routsum2 -= sir5[0];
                goutsum2 -= sir5[1];
                boutsum2 -= sir5[2];
                if (x2 == 0) {
                    // In this pass vmin stores a row offset already multiplied by w, so adding x2
                    // gives the array index.
                    vmin[y2] = Math.min(y2 + divsum3, hm) * w;
                }
                int p3 = x2 + vmin[y2];
                sir5[0] = r[p3];
                sir5[1] = g[p3];
                sir5[2] = b[p3];
                rinsum2 += sir5[0];
                ginsum2 += sir5[1];
                binsum2 += sir5[2];
                rsum2 += rinsum2;
                gsum2 += ginsum2;
                bsum2 += binsum2;
                stackpointer2 = (stackpointer2 + 1) % div;
                int[] sir6 = stack[stackpointer2];
                routsum2 += sir6[0];
                goutsum2 += sir6[1];
                boutsum2 += sir6[2];
                rinsum2 -= sir6[0];
                ginsum2 -= sir6[1];
                binsum2 -= sir6[2];
                yi3 += w;
                y2++;
            }
            x2++;
        }
        // Both passes wrote into pix, so one setPixels call puts the blurred result into the
        // bitmap.
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
