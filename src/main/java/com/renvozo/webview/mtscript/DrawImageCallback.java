package com.renvozo.webview.mtscript;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.webview.utils.WebViewFileUtils;

import java.util.List;

import fileutils.FileUtils2;
import imaging.BitmapUtil;
import com.renvozo.webview.utils.KotlinKtx;
import com.renvozo.webview.utils.UnProguard;

public final class DrawImageCallback extends BaseCommandScript.JsonParamCallback {

    private final MTCommandDrawImageScript script;

    public DrawImageCallback(MTCommandDrawImageScript script) {
        script.super(MTCommandDrawImageScript.Model.class);
        this.script = script;
    }

    @Override
    public final void onReceiveValue(UnProguard data) {
        final MTCommandDrawImageScript.Model model = (MTCommandDrawImageScript.Model) data;

        KotlinKtx.executeRunnable(() -> {
            // model.width and model.height must be positive, or createBitmap throws. The new
            // bitmap starts fully transparent.
            Bitmap createBitmap = Bitmap.createBitmap(model.width, model.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            List<MTCommandDrawImageScript.Model.DrawImageModel> list = model.data;
            Paint paint = new Paint();
            // A null or empty list still produces a blank image, which is saved and reported.
            if (list != null && !list.isEmpty()) {
                for (MTCommandDrawImageScript.Model.DrawImageModel next : list) {
                    // An entry with an invalid URL, or whose bitmap fails to load, is skipped
                    // without any error reaching the script.
                    if (FileUtils2.isValidUrl(next.url)) {
                        Bitmap loadBitmap = BitmapUtil.loadBitmap(-1, next.url);
                        if (loadBitmap != null) {
                            RectF rectF = new RectF(((float) next.sx) / ((float) loadBitmap.getWidth()), ((float) next.sy) / ((float) loadBitmap.getHeight()), (((float) next.swidth) + ((float) next.sx)) / ((float) loadBitmap.getWidth()), (((float) next.sheight) + ((float) next.sy)) / ((float) loadBitmap.getHeight()));
                            int dx = next.dx;
                            RectF rectF2 = new RectF(((float) dx) / ((float) model.width), ((float) next.dy) / ((float) model.height), (((float) next.dwidth) + ((float) dx)) / ((float) model.width), (((float) next.dheight) + ((float) next.dy)) / ((float) model.height));
                            canvas.drawBitmap(loadBitmap, new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom), rectF2, paint);
                            if (BitmapUtil.isAvailable(loadBitmap)) {
                                loadBitmap.recycle();
                            }
                        }
                    }
                }
            }
            String createPhotoFilePath = WebViewFileUtils.createPhotoFilePath();
            boolean saveBitmap = BitmapUtil.saveBitmap(createBitmap, createPhotoFilePath);
            // The composite is recycled before the result is posted, whether or not saving
            // worked. Only the file path is handed back.
            if (BitmapUtil.isAvailable(createBitmap)) {
                createBitmap.recycle();
            }
            // Success sends code 0 with the saved path. Failure sends the code 110 script instead.
            if (saveBitmap) {
                script.doJsPostMessage(JsScriptUtils.buildPostMessageScript(script.getHandlerCode(), "{code: 0, img:'" + createPhotoFilePath + "'}"));
                return;
            }
            script.doJsPostMessage(JsScriptUtils.buildCode110Script(script.getHandlerCode()));
        });
    }
}
