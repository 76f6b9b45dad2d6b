/*
 * Picks one camera size from a list of candidates in two stages. First, the registered filters
 * narrow the list in the order they were added, and each filter sees only the sizes the previous
 * one kept. Then a quality percentage picks an index into whatever is left. If any stage leaves
 * nothing, the chain returns null and getSize falls back to the caller's default. The screen-based
 * filters read the display metrics once, when they are built, so they keep those values even if
 * the metrics change later.
 */
package com.renvozo.library.account.camera.library;

import android.content.Context;
import android.util.DisplayMetrics;

import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.List;

public class MTCameraSizePicker {
    private static final String TAG = "MTCameraSizePicker";
    /**
     * Every filter tests only for equality with FLAG_GREATER, which keeps sizes at or above the
     * limit. Any other value, FLAG_LESSER included, keeps sizes at or below it.
     */
    public static final int FLAG_GREATER = 0;
    public static final int FLAG_LESSER = 1;

    /**
     * The filters run in insertion order, and none can be removed once added.
     */
    private List<SizeFilter> mSizeFilters;

    /**
     * Clamps quality to 0..100 and maps it to index ceil(quality * n / 100) - 1. For example, with
     * n = 4 and quality 60 the product is 2.4, which rounds up to 3, giving index 2. Quality 100
     * picks the last entry, and 0 or 1 picks the first. The list is not sorted here, so what
     * "higher quality" means depends on the order the caller supplies.
     */
    private <Size extends MTCamera.Size>Size getSizeByQuality(List<Size> sizes, int quality) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }

        if (sizes.size() == 1) {
            return sizes.get(0);
        }

        if (quality > 100) {
            quality = 100;
        }else if (quality < 0) {
            quality = 0;
        }

        int index = 0;
        if (quality != 0) {
            index = (int) Math.ceil(quality * sizes.size() / 100f) - 1;
        }

        return sizes.get(index);
    }

    public MTCameraSizePicker() {
        mSizeFilters = new ArrayList<>();
    }

    public void addSizeFilter(SizeFilter filter) {
        mSizeFilters.add(filter);
    }

    /**
     * Returns null for null or empty input, or as soon as any filter yields an empty or null list.
     * With no filters it returns the same list instance it was given.
     */
    public <Size extends MTCamera.Size>List<Size> filterSizes(List<Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }

        List<Size> sizesResult = sizes;
        for (int i = 0; i < mSizeFilters.size(); i++) {
            sizesResult = mSizeFilters.get(i).filter(sizesResult);
            if (sizesResult == null || sizesResult.isEmpty()) {
                return null;
            }
        }

        return sizesResult;
    }

    /**
     * The caller's defaultSize is returned unchanged whenever filtering or picking yields nothing.
     */
    public <Size extends MTCamera.Size>Size getSize(List<Size> sizes, int quality, Size defaultSize) {
        Size result = defaultSize;

        List<Size> sizesResult = filterSizes(sizes);
        if (sizesResult != null && !sizesResult.isEmpty()) {
            Size sizeTemp = getSizeByQuality(sizesResult, quality);
            if (sizeTemp != null) {
                result = sizeTemp;
            }
        }

        return result;
    }

    public interface SizeFilter {
        <Size extends MTCamera.Size> List<Size> filter(List<Size> sizes);
    }

    /**
     * Tries each target ratio in turn. For each ratio it first looks for exact width/height
     * matches, then for matches within 0.05. It stops at the first ratio that matches anything.
     * For example, with target 1.7778, a 1920x1088 size (ratio 1.7647) misses the exact test but
     * passes the near test. Null targets give an empty list, which ends the chain.
     */
    public static class AspectRatioFilter implements SizeFilter {
        private float[] mTargetRatios;

        public AspectRatioFilter(float... targetRatios) {
            mTargetRatios = targetRatios;
        }

        private boolean isRatioEqual(float targetRatio, float ratio, float threshold) {
            return Math.abs(targetRatio - ratio) <= threshold;
        }

        @Override
        public <Size extends MTCamera.Size>List<Size> filter(List<Size> sizes) {
            List<Size> sizesResult = new ArrayList<>();

            if (mTargetRatios != null) {
                for (float targetRatio : mTargetRatios) {
                    for (Size temp : sizes) {
                        float ratio = (float) temp.width / (float) temp.height;
                        if (isRatioEqual(targetRatio, ratio, 0f)) {
                            sizesResult.add(temp);
                        }
                    }
                    AccountSdkLog.d("Filter exact sizes by aspect ratio: " + sizesResult);
                    if (sizesResult.isEmpty()) {
                        for (Size temp : sizes) {
                            float ratio = (float)temp.width / (float)temp.height;
                            if (isRatioEqual(targetRatio, ratio, 0.05f)) {
                                sizesResult.add(temp);
                            }
                        }
                        AccountSdkLog.d("Filter near sizes by aspect ratio: " + sizesResult);
                    }
                    if (!sizesResult.isEmpty()) {
                        break;
                    }
                }
            }

            return sizesResult;
        }
    }

    /**
     * Compares each size's width/height with the display's height/width, with a strict 0.05
     * tolerance. For example, a 1080x2160 display gives 2.0 and keeps a 1920x960 size.
     */
    public static class ScreenAspectRatioFilter implements SizeFilter {
        private float mTargetRatio;

        public ScreenAspectRatioFilter(Context context){
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            mTargetRatio = (float)displayMetrics.heightPixels / displayMetrics.widthPixels;
        }

        private boolean isRatioEqual(float ratio1, float ratio2) {
            return Math.abs(ratio1 - ratio2) < 0.05f;
        }

        @Override
        public <Size extends MTCamera.Size> List<Size> filter(List<Size> sizes) {
            List<Size> sizesResult = new ArrayList<>();

            for (Size temp : sizes) {
                float ratio = (float) temp.width / (float) temp.height;
                if (isRatioEqual(ratio ,mTargetRatio)) {
                    sizesResult.add(temp);
                }
            }

            return sizesResult;
        }
    }

    /**
     * Compares the area width * height against the limit, inclusive on both sides. For example,
     * 1280x720 = 921600 passes FLAG_GREATER when the limit is 921600.
     */
    public static class PixelsFilter implements SizeFilter {
        private int mPixels;
        private int mFlag;

        public PixelsFilter(int pixels, int flag) {
            mPixels = pixels;
            mFlag = flag;
        }

        @Override
        public <Size extends MTCamera.Size> List<Size> filter(List<Size> sizes) {
            List<Size> sizesResult = new ArrayList<>();

            for (Size temp : sizes) {
                if (mFlag == FLAG_GREATER) {
                    if (temp.width * temp.height >= mPixels) {
                        sizesResult.add(temp);
                    }
                }else {
                    if (temp.width * temp.height <= mPixels) {
                        sizesResult.add(temp);
                    }
                }
            }

            return sizesResult;
        }
    }

    /**
     * Compares each size's width with the screen height and its height with the screen width, and
     * both must pass. On a 1080x1920 screen, FLAG_GREATER keeps 1920x1080 and anything larger on
     * both axes.
     */
    public static class ScreenSizeLimitFilter implements SizeFilter {
        private int mWidth;
        private int mHeight;
        private int mFlag;

        public ScreenSizeLimitFilter(Context context, int flag) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            mWidth = displayMetrics.widthPixels;
            mHeight = displayMetrics.heightPixels;

            mFlag = flag;
        }

        @Override
        public <Size extends MTCamera.Size> List<Size> filter(List<Size> sizes) {
            List<Size> sizesResult = new ArrayList<>();

            for (Size temp : sizes) {
                if (mFlag == FLAG_GREATER) {
                    if (temp.width >= mHeight && temp.height >= mWidth) {
                        sizesResult.add(temp);
                    }
                }else {
                    if (temp.width <= mHeight && temp.height <= mWidth) {
                        sizesResult.add(temp);
                    }
                }
            }

            return sizesResult;
        }
    }

    /**
     * Compares width against the long side and height against the short side, inclusive, and both
     * must hold. With limits 720 and 1280, FLAG_LESSER keeps 1280x720 but drops 1280x960.
     */
    public static class SizeLimitFilter implements SizeFilter {
        private int mShortSide;
        private int mLongSide;
        private int mFlag;

        public SizeLimitFilter(int shortSide, int longSide, int flag) {
            mShortSide = shortSide;
            mLongSide = longSide;

            mFlag = flag;
        }

        @Override
        public <Size extends MTCamera.Size> List<Size> filter(List<Size> sizes) {
            List<Size> sizesResult = new ArrayList<>();

            for (Size temp : sizes) {
                if (mFlag == FLAG_GREATER) {
                    if (temp.width >= mLongSide && temp.height >= mShortSide) {
                        sizesResult.add(temp);
                    }
                }else {
                    if (temp.width <= mLongSide && temp.height <= mShortSide) {
                        sizesResult.add(temp);
                    }
                }
            }

            return sizesResult;
        }
    }
}
