/*
 * Defers one of several actions to a later run() call, choosing it by the int mode and passing
 * first and second as untyped arguments that run() casts back. Mode 0 forwards a refresh callback
 * and its result meta to AccountSdkRefreshTokenUtil. The default branch draws the images listed in
 * a draw-image model onto one new bitmap, saves it to a photo file and posts the outcome back to
 * the script's JavaScript handler.
 */
package com.renvozo.library.account.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.webview.mtscript.BaseCommandScript;
import com.renvozo.webview.mtscript.DrawImageCallback;
import com.renvozo.webview.mtscript.JsScriptUtils;
import com.renvozo.webview.mtscript.MTCommandDrawImageScript;
import com.renvozo.webview.utils.WebViewFileUtils;

import imaging.BitmapUtil;
import fileutils.FileUtils;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

/**
 * Runnable with three jobs, picked by mode: 0 reports a token refresh result, 1 sized the member
 * page banner, and any other value composes an image for a web script. first and second must have
 * the types that each branch casts to. Mode 1 is left out: it lays out the mixed member window
 * (`LanveBexMixedMemberActivity`), which stays out of the build, through its binding, and nothing
 * builds that mode.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Chooses the branch in run(). 0 and 1 have fixed meanings, and every other value, negatives
     * included, takes the image branch.
     */
    public final int mode;
    public final Object first;
    public final Object second;

    public DispatchRunnable(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int currentMode = this.mode;
        Object arg = this.second;
        Object target = this.first;
        switch (currentMode) {
            case 0:
                AccountSdkRefreshTokenUtil.notifyRefreshResult((AccountSdkRefreshTokenUtil.RefreshTokenCallback) target, (AccountApiResult.MetaBean) arg);
                return;
            case 1:
                throw new NoWhenBranchMatchedException();
            default:
                DrawImageCallback drawImageCallback = (DrawImageCallback) target;
                MTCommandDrawImageScript.Model model = (MTCommandDrawImageScript.Model) arg;
                BaseCommandScript baseCommandScript = drawImageCallback.script;
                // The canvas size comes straight from the model, so width and height must both be
                // positive or Bitmap.createBitmap throws IllegalArgumentException. A new ARGB_8888
                // bitmap starts fully transparent.
                Bitmap createBitmap = Bitmap.createBitmap(model.width, model.height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createBitmap);
                List<MTCommandDrawImageScript.Model.DrawImageModel> list = model.data;
                Paint paint = new Paint();
                // A null or empty data list is not treated as an error: a blank bitmap is still
                // saved and reported to the script.
                if (list != null && !list.isEmpty()) {
                    for (MTCommandDrawImageScript.Model.DrawImageModel next : list) {
                        // Entries whose url fails the check, or whose bitmap cannot be loaded, are
                        // skipped without telling the script, so the saved result can be missing
                        // layers.
                        if (FileUtils.isValidUrl(next.url)) {
                            Bitmap loadBitmap = BitmapUtil.loadBitmap(-1, next.url);
                            if (loadBitmap != null) {
                                // Source and destination are each given as origin plus size and
                                // turned into corner rectangles. For example, sx=10, sy=20,
                                // swidth=50, sheight=30 gives left 10, top 20, right 60, bottom
                                // 50. The source part is cut out of the loaded image and scaled to
                                // fill the destination rectangle.
                                RectF rectF = new RectF((float) next.sx, (float) next.sy, ((float) next.swidth) + ((float) next.sx), ((float) next.sheight) + ((float) next.sy));
                                int dx = next.dx;
                                RectF rectF2 = new RectF((float) dx, (float) next.dy, ((float) next.dwidth) + ((float) dx), ((float) next.dheight) + ((float) next.dy));
                                canvas.drawBitmap(loadBitmap, new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom), rectF2, paint);
                                if (BitmapUtil.isAvailable(loadBitmap)) {
                                    // Each loaded image is recycled right after it is drawn, so
                                    // only one source image and the canvas bitmap are held at a
                                    // time.
                                    loadBitmap.recycle();
                                }
                            }
                        }
                    }
                }
                String createPhotoFilePath = WebViewFileUtils.createPhotoFilePath();
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                boolean saveBitmap = BitmapUtil.saveBitmap(createBitmap, createPhotoFilePath);
                if (BitmapUtil.isAvailable(createBitmap)) {
                    // The composed bitmap is recycled whether or not saving worked, so it must not
                    // be touched after this point.
                    createBitmap.recycle();
                }
                if (saveBitmap) {
                    // On success, the saved file path goes into a JavaScript object literal with
                    // code 0. On failure, the code-110 script is sent to the same handler instead.
                    baseCommandScript.doJsPostMessage(JsScriptUtils.buildPostMessageScript(baseCommandScript.getHandlerCode(), "{code: 0, img:'" + createPhotoFilePath + "'}"));
                    return;
                }
                baseCommandScript.doJsPostMessage(JsScriptUtils.buildCode110Script(baseCommandScript.getHandlerCode()));
                return;
        }
    }
}
