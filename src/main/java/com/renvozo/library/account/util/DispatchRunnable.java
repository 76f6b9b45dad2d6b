package com.renvozo.library.account.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import dimen.DimenConverter;

import app.billing.util.ScreenUtils;
import app.talnenix.binding.MemberActivityBinding;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.mtsubxml.ui.banner.BannerAdapter;
import com.renvozo.library.mtsubxml.ui.LanveBexMixedMemberActivity;
import com.renvozo.webview.mtscript.BaseCommandScript;
import com.renvozo.webview.mtscript.JsScriptUtils;
import com.renvozo.webview.mtscript.MTCommandDrawImageScript;
import com.renvozo.webview.utils.WebViewFileUtils;

import imaging.BitmapUtil;
import fileutils.FileUtils2;

import java.util.List;

/**
 * Runnable with three jobs, picked by mode: 0 reports a token refresh result, 1 sizes the member
 * page banner, and any other value composes an image for a web script. first and second must have
 * the types that each branch casts to.
 */
public final class DispatchRunnable implements Runnable {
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
                LanveBexMixedMemberActivity lanveBexMixedMemberActivity = (LanveBexMixedMemberActivity) target;
                MemberActivityBinding binding = (MemberActivityBinding) arg;
                // 8 is View.GONE, so a hidden banner and its indicator take no space.
                if (lanveBexMixedMemberActivity.isHidden) {
                    binding.bannerLayout.setVisibility(8);
                    binding.bannerIndicator.setVisibility(8);
                } else {
                    View headerView = binding.headerView;
                    View tipView = binding.tipView;
                    View bannerLayout = binding.bannerLayout;
                    // Sum of everything above the banner. The heights come from getHeight, so the
                    // sum is only meaningful after layout. The tip view counts only while it is
                    // VISIBLE (0).
                    int headerHeight = headerView.getHeight() + LanveBexMixedMemberActivity.getViewHeightWithMargins(binding.marqueeView) + binding.toolbarLayout.getHeight() + binding.infoLayout.getHeight() + binding.actionLayout.getHeight() + (tipView.getVisibility() == 0 ? tipView.getHeight() : 0) + DimenConverter.dpToPx(20);
                    int widthPixels = bannerLayout.getResources().getDisplayMetrics().widthPixels;
                    bannerLayout.getLayoutParams().width = widthPixels;
                    int screenHeight = ScreenUtils.getScreenHeight(bannerLayout.getContext()) - headerHeight;
                    if (screenHeight < 0) {
                        screenHeight = 0;
                    }
                    // The banner is at least as tall as the screen is wide. On a 1080 px wide,
                    // 2340 px tall screen with a 900 px header, the remaining 1440 px is used.
                    // With a 1500 px header the remaining 840 px is below 1080, so the height
                    // becomes 1080.
                    bannerLayout.getLayoutParams().height = Math.max(widthPixels, screenHeight);
                    lanveBexMixedMemberActivity.headerHeight = headerHeight;
                    lanveBexMixedMemberActivity.bannerHeight = bannerLayout.getLayoutParams().height;
                    BannerAdapter bannerAdapter = lanveBexMixedMemberActivity.bannerAdapter;
                    if (bannerAdapter != null) {
                        BannerAdapter.bindBanners$default(bannerAdapter, LanveBexMixedMemberActivity.bannerData, 1, headerHeight, null, 8);
                    }
                }
                return;
            default:
                MTCommandDrawImageScript.DrawImageCallback drawImageCallback = (MTCommandDrawImageScript.DrawImageCallback) target;
                MTCommandDrawImageScript.Model model = (MTCommandDrawImageScript.Model) arg;
                BaseCommandScript baseCommandScript = drawImageCallback.script;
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
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                boolean saveBitmap = BitmapUtil.saveBitmap(createBitmap, createPhotoFilePath);
                // The composite is recycled before the result is posted, whether or not saving
                // worked. Only the file path is handed back.
                if (BitmapUtil.isAvailable(createBitmap)) {
                    createBitmap.recycle();
                }
                // Success sends code 0 with the saved path. Failure sends the code 110 script
                // instead.
                if (saveBitmap) {
                    baseCommandScript.doJsPostMessage(JsScriptUtils.buildPostMessageScript(baseCommandScript.getHandlerCode(), "{code: 0, img:'" + createPhotoFilePath + "'}"));
                    return;
                }
                baseCommandScript.doJsPostMessage(JsScriptUtils.buildCode110Script(baseCommandScript.getHandlerCode()));
                return;
        }
    }
}
