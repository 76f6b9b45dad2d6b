/*
 * Builds the channel data map from three sources in priority order: a payload stored in the APK
 * signature block, then the asset channel/appconfig.json, then channel/appconfig.xml. A later
 * source is read only while the map is still empty, so sources are never merged. JSON keys take
 * the form type/name and are converted to Java values by type; parse failures are swallowed, so a
 * bad source adds nothing. It also assembles BuildInfo from four string resources.
 */
package com.renvozo.library.eva;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ChannelParser {

    /**
     * Throwing keeps the utility class uninstantiable, even through reflection.
     */
    private ChannelParser() {
        throw new AssertionError();
    }

    private static final String APP_CONFIG_DIR = "channel";
    private static final String APP_CONFIG_JSON = "appconfig.json";
    private static final String APP_CONFIG_XML = "appconfig.xml";

    /**
     * 获取Eva数据，首先从凭证块获取，如果凭证块获取不到则从json文件读取，再获取不到就从xml读取
     *
     * @param context  上下文
     * @param apk      apk文件
     * @param isVerify 是否验证签名
     * @return 解析出的数据
     */
    public static Map<String, Object> getData(Context context, File apk, boolean isVerify) {
        // A fresh map on each call; Eva caches the result.
        Map<String, Object> map = new HashMap<String, Object>();
        //从凭证块读取
        parseSignPayload(apk, context, isVerify, map);
        //首先就看看json文件 中是否存在数据
        if (map.isEmpty()) {
            // An unverified or unreadable signature payload leaves the map empty, so these
            // fallbacks also cover a failed verification.
            parseAppConfigJSON(context, map);
        }
        //如果json文件中不存在则从xml文件获取
        if (map.isEmpty()) {
            parseAppConfigXml(context, map);
        }
        return map;
    }

    private static String getRawData(File apk) {
        try {
            byte[] bytes = PayloadReader.get(apk, Eva.EVA_DATA_BLOCK_ID);
            // An absent block yields an empty string and a read error yields null;
            // parseSignPayload treats both as no payload.
            return bytes == null ? "" : new String(bytes, Eva.DEFAULT_CHARSET);
        } catch (Exception e) {
            Log.e("Eva", "PayloadReader failed.", e);
        }
        return null;
    }

    // 读取 apk 签名文件内容
    private static byte[] getSignData(File apk) {
        try {
            return PayloadReader.get(apk, Eva.EVA_SIGN_BLOCK_ID);
        } catch (Exception e) {
            Log.e("Eva", "PayloadReader Sign failed.", e);
        }
        return null;
    }

    /**
     * 将字符串信息解析到 Map中
     *
     * @param map   存储数据的map
     * @param value json字符串
     */
    public static void parse(Map<String, Object> map, String value) {
        // Invalid JSON is ignored and leaves the map unchanged, since the JSONObject is built
        // before any entry is written.
        try {
            if (value != null) {
                parse(map, new JSONObject(value));
            }
        } catch (JSONException exception) {
            //donothing
        }
    }

    private static void parse(Map<String, Object> map, JSONObject jsonObject) {
        try {
            Iterator<?> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                Object object = iterator.next();
                String name = object.toString();
                // Each key is handled on its own; parseItem catches its own errors, so one
                // malformed entry does not stop the rest.
                parseItem(map, name, jsonObject);
            }
        } catch (Exception e) {
            // donothing
        }
    }


    /**
     * 通过单个的map解析本身的json文件
     *
     * @param map        key-value
     * @param name       key
     * @param jsonObject JSONObject
     */
    private static void parseItem(Map<String, Object> map, String name,
                                  JSONObject jsonObject) {
        try {
            if (Eva.CHANNEL_NAME_KEY.equals(name)) {
                // The channel value is kept as a String, with no type conversion.
                map.put(name, jsonObject.getString(name));
            } else {
                // Keys without a slash are ignored; for "color/primary" the slash is at index 5,
                // giving type "color".
                int index = name.indexOf('/');
                if (index != -1) {
                    String type = name.substring(0, index);
                    // The full key, type prefix included, is used as the map key; unknown types
                    // match no case and are dropped.
                    switch (type) {
                        case "array":
                        case "string-array":
                            JSONArray stringJsonArray = jsonObject.getJSONArray(name);
                            // Empty arrays are not stored, so lookups treat them as absent.
                            if (stringJsonArray != null && stringJsonArray.length() > 0) {
                                String[] stringValues = new String[stringJsonArray.length()];
                                for (int i = 0; i < stringJsonArray.length(); i++) {
                                    stringValues[i] = stringJsonArray.getString(i);
                                }
                                map.put(name, stringValues);
                            }
                            break;

                        case "color":
                        case "fraction":
                        case "dimen":
                        case "integer":
                            // These four types are stored as Integer, the class the config getters
                            // cast to before decoding.
                            map.put(name, jsonObject.getInt(name));
                            break;
                        case "string":
                            map.put(name, jsonObject.getString(name));
                            break;
                        case "bool":
                            map.put(name, jsonObject.getBoolean(name));
                            break;
                        case "integer-array":
                            JSONArray integerJsonArray = jsonObject.getJSONArray(name);
                            if (integerJsonArray != null && integerJsonArray.length() > 0) {
                                int[] integerValues = new int[integerJsonArray.length()];
                                for (int i = 0; i < integerJsonArray.length(); i++) {
                                    // A single non-integer element throws, and the catch below
                                    // then drops the whole array entry.
                                    integerValues[i] = integerJsonArray.getInt(i);
                                }
                                map.put(name, integerValues);
                            }
                            break;
                    }
                }
            }
        } catch (Exception exception) {
            //donothing
        }
    }

    /**
     * 解析apk文件中生成的签名数据
     *
     * @param apk       Apk
     * @param context   上下文
     * @param isVerify  是否验证
     * @param out_map_1 输出的 渠道 map
     */
    private static void parseSignPayload(File apk, Context context, boolean isVerify, Map<String, Object> out_map_1) {
        String appConfig = getRawData(apk);
        // A null or empty payload skips both verification and parsing.
        if (!TextUtils.isEmpty(appConfig)) {
            boolean hasVerifiedSign = false;
            //如果需要验证那么则验证该对应的sign文件是否正确
            if (isVerify) {
                byte[] data = getSignData(apk);
                PublicKey publicKey = EvaSigner.loadPublicKey(context);
                // The payload is parsed only if it verifies against the signature block data using
                // the loaded public key.
                if (EvaSigner.verify(appConfig, data, publicKey)) {
                    hasVerifiedSign = true;
                }
            } else {
                // Without verification the payload is accepted as is.
                hasVerifiedSign = true;
            }

            if (hasVerifiedSign) {
                parse(out_map_1, appConfig);
            }
        }
    }

    /**
     * 从json文件中解析生成的渠道信息
     *
     * @param context 上下文
     * @param out_map 结果输出
     */
    private static void parseAppConfigJSON(Context context, Map<String, Object> out_map) {
        AssetManager am = context.getAssets();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStream = am.open(APP_CONFIG_DIR + File.separator + APP_CONFIG_JSON);
            inputStreamReader = new InputStreamReader(inputStream, Eva.DEFAULT_CHARSET);
            JSONParser jsonParser = new JSONParser(inputStreamReader);
            // Errors opening or parsing the file, including a missing asset, are swallowed and
            // leave the map as it was.
            parse(out_map, new JSONObject(jsonParser));
        } catch (Exception exception) {
            // do nothing
        } finally {
            // Closing the InputStreamReader also closes the asset stream it wraps.
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    //do nothing
                }
            }
        }
    }

    /**
     * 从xml文件中解析数据，并将该数据解析到输出中
     *
     * @param context   上下文
     * @param out_map_1 需要解析到的map
     */
    public static void parseAppConfigXml(Context context, Map<String, Object> out_map_1) {
        AssetManager am = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = am.open(APP_CONFIG_DIR + File.separator + APP_CONFIG_XML);
            // ResourcesParser writes entries straight into the caller's map; a missing asset or a
            // parse error is swallowed.
            ResourcesParser.parse(inputStream, out_map_1);
        } catch (Exception exception) {
            //do nothing
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    //do nothing
                }
            }
        }
    }

    /**
     * 解析 build信息
     *
     * @param context 上下文
     * @return 构建信息
     */
    public static BuildInfo parserBuildInfo(Context context) {
        // Each of the four resources is read independently, and an empty one becomes an empty
        // string.
        final Resources resources = context.getResources();
        final String timestamp = parserResStrBuildInfo(resources, R.string.eva_build_timestamp, "");
        final String number = parserResStrBuildInfo(resources, R.string.eva_build_number, "");
        final String type = parserResStrBuildInfo(resources, R.string.eva_build_type, "");
        final String projectName = parserResStrBuildInfo(resources, R.string.eva_project_name, "");
        // Arguments follow BuildInfoImpl's constructor order: timestamp, number, type, project
        // name.
        return new BuildInfoImpl(timestamp, number, type, projectName);
    }

    /**
     * 从资源文件中获取信息，如果为空就返回默认字符串
     *
     * @param resources     资源文件
     * @param id            需要获取的字符串id
     * @param defaultString 默认字符串
     * @return 返回真正获取的字符串
     */
    private static String parserResStrBuildInfo(Resources resources, int id, String defaultString) {
        // Resources.getString throws Resources.NotFoundException for an unknown id; only empty or
        // null text is replaced by the default.
        final String value = resources.getString(id);
        if (TextUtils.isEmpty(value)) {
            return defaultString;
        }
        return value;
    }
}
