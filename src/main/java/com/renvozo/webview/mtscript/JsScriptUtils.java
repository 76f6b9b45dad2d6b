/*
 * Builds the javascript: strings sent back to a page through MTJs, and parses values returned by
 * JavaScript evaluation. The builders cover handler-keyed postMessage calls, a fixed code-110
 * reply, Base64-encoded image replies and camera-data scripts. Each builder that takes a handler
 * passes it through toScriptLiteral, so handlers appear as bare numbers or quoted strings in the
 * same way everywhere. The image helpers measure files with BitmapUtil and downsample or rescale
 * them before embedding the data or the path.
 */
package com.renvozo.webview.mtscript;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvozo.webview.utils.WebViewUtils;

import imaging.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public final class JsScriptUtils {

    /**
     * 根据handler和数据构建postMessage脚本
     */
    public static String buildPostMessageScript(String handler, String args) {
        // The args text is inserted verbatim, so it must already be a valid JS expression. An
        // empty value becomes the JS string literal '' instead.
        String argsStr = TextUtils.isEmpty(args) ? " '' " : args;
        String postMsg = "javascript:MTJs.postMessage({handler: " + toScriptLiteral(handler) + ", data: " + argsStr + "});";
        return postMsg;
    }

    /**
     * 数字原样输出，其它值作为JS字符串字面量输出
     */
    private static String toScriptLiteral(String value) {
        // A null handler passes through unchanged and is written into the script as null.
        if (value == null || value.matches("-?\\d+(\\.\\d+)?")) {
            return value;
        }
        return JSONObject.quote(value);
    }

    /**
     * 构建code为110的postMessage脚本
     */
    public static String buildCode110Script(String handler) {
        String postMsg = "javascript:MTJs.postMessage({handler: " + toScriptLiteral(handler) + ", data: { code:110}});";
        return postMsg;
    }

    /**
     * 构建图片json回调
     *
     * @param handler  JS handler
     * @param imgPath  图片路径
     */
    public static String buildBase64ImageCall(String handler, String imgPath) throws Exception {
        int[] size = BitmapUtil.getImageSize(imgPath);
        // The limit is 1,920,000 pixels.
        final int maxPixels = 1280 * 1500;
        // Example: a 4000x3000 image has 12,000,000 pixels and is downsampled, then re-encoded as
        // JPEG at quality 100. Images at or under the limit are sent as their original file bytes,
        // whatever their format.
        if (size[0] * size[1] > maxPixels) {
            Bitmap map = BitmapUtil.loadBitmap(maxPixels, imgPath);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            map.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bytes = bos.toByteArray();
            return buildPostMessageScript(handler, "{\"img\":\"" + new String(Base64.encode(bytes, Base64.NO_WRAP)) + "\"}");
        } else {
            StringBuilder script = new StringBuilder();
            script.append("{\"img\":\"");
            byte[] buff;
            File file = new File(imgPath);
            if (file.exists()) {
                FileInputStream fs = new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream(2048);
                byte[] bb = new byte[1024];
                int i;
                while ((i = fs.read(bb)) != -1) {
                    bos.write(bb, 0, i);
                    bos.flush();
                }
                bos.close();
                fs.close();
                buff = bos.toByteArray();
            } else {
                // A missing file produces an empty img string rather than an exception.
                buff = new byte[0];
            }
            script.append(new String(Base64.encode(buff, Base64.NO_WRAP))).append("\"}");
            return buildPostMessageScript(handler, script.toString());
        }
    }

    public static String[] buildCameraDataScripts(int maxWidth, int maxHeight, String handler, String imgPath) {
        int[] size = BitmapUtil.getImageSize(imgPath);
        // Examples: maxWidth 800, maxHeight 0 on a 1600x1200 image gives 0.5. With both limits
        // set, the longer side governs, so 800/1600 also gives 0.5. With neither limit set the
        // scale stays 1. A limit larger than the image gives a scale above 1, which enlarges the
        // image.
        float scale = 1f;
        if (maxWidth > 0 && maxHeight == 0) {
            float width = size[0];
            scale = maxWidth / width;
        } else if (maxHeight > 0 && maxWidth == 0) {
            float height = size[1];
            scale = maxHeight / height;
        } else if (maxHeight > 0 && maxWidth > 0) {
            float max = size[0] >= size[1] ? maxWidth : maxHeight;
            float bottom = size[0] >= size[1] ? size[0] : size[1];
            scale = max / bottom;
        }

        // Only a scale of exactly 1 skips loading the bitmap. Otherwise the scaled copy is saved
        // beside the original as path_WxH, for example photo.jpg_800x600, and that path is
        // reported. If scaleBitmap returns null, the original size and path are kept.
        if (scale != 1) {
            Bitmap bitmap = BitmapUtil.loadBitmap(-1, imgPath); // 内存加载图片
            bitmap = BitmapUtil.scaleBitmap(bitmap, scale);
            if (bitmap != null) {
                WebViewUtils.logDebug("MTJavaScriptFactory", "scale image from " + size[0] + "x" + size[1]);
                size[0] = bitmap.getWidth();
                size[1] = bitmap.getHeight();
                String postfixSize = "" + size[0] + "x" + size[1];
                imgPath = imgPath + "_" + postfixSize;
                BitmapUtil.saveBitmap(bitmap, imgPath);
                bitmap.recycle();
                WebViewUtils.logDebug("MTJavaScriptFactory", "scale image to " + postfixSize);
            }
        }

        // The payload is a JS array literal with unquoted keys, and the path is inserted inside
        // single quotes without escaping.
        String script = "[{width:" + size[0] + ",height:" + size[1] + ",img:'" + imgPath + "'}]";
        // Both scripts carry the same payload. The first is broadcast as the _getCameraData_
        // event; the second replies to the handler.
        String dispatchEventScript = "javascript:MTJs.dispatchEvent('_getCameraData_'," + script + ");";
        String postMessageScript = buildPostMessageScript(handler, script);
        return new String[]{dispatchEventScript, postMessageScript};
    }

    /**
     * Maps the text of a JS evaluation result to a Java value. Examples: "42" gives a Long, "4.2"
     * a Double, "'hi'" the string hi, "true" Boolean.TRUE, and "{bad" stays the raw string because
     * parsing failed. Null or empty input gives "".
     */
    public static Object parseScriptValue(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            Object ret = null;
            if (str.startsWith("{") && str.endsWith("}")) {
                try {
                    JsonParser p = new JsonParser();
                    JsonObject obj = p.parse(str).getAsJsonObject();
                    ret = obj;
                } catch (Exception e) {
                    ret = str;
                }
            } else if (str.startsWith("[") && str.endsWith("]")) {
                try {
                    JsonParser p = new JsonParser();
                    JsonArray obj = p.parse(str).getAsJsonArray();
                    ret = obj;
                } catch (Exception e) {
                    ret = str;
                }
            } else if ((str.startsWith("'") && str.endsWith("'")) || (str.startsWith("\"") && str.endsWith("\""))) {
                // Strips only the outer quotes; escape sequences inside the string are left as
                // they are.
                ret = str.substring(1, str.length() - 1);
            } else if ("true".equals(str)) {
                ret = Boolean.TRUE;
            } else if ("false".equals(str)) {
                ret = Boolean.FALSE;
            } else {
                try {
                    ret = Long.parseLong(str);
                } catch (Exception e) {
                    try {
                        ret = Double.parseDouble(str);
                    } catch (Exception e1) {
                        ret = str;
                    }
                }
            }
            return ret;
        }
    }

}
