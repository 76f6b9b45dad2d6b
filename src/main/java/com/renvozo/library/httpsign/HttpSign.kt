/*
 * Computes signature headers for one HTTP request. sign hashes the app id and the URL path with
 * Md5GeneratorEx and flattens the query values and body through formatParams. It encrypts the
 * package and version string from getAppInfo with AES, using the app id hash as the key, and takes
 * the access token from the headers under ACCESS_TOKEN. nativeSign passes these values to one
 * NativeSign handle, reads back a flat key/value array and turns it into the header map. appInfo
 * is cached in this object, so every call after the first reuses it.
 */
package com.renvozo.library.httpsign

import android.content.Context
import android.media.MediaCodec
import android.media.MediaPlayer
import android.util.Base64
import android.util.Log
import com.renvozo.library.httpsign.algorithm.NativeSign
import com.renvozo.library.httpsign.algorithm.aes.AESGo
import com.renvozo.library.httpsign.algorithm.hash.Bits
import com.renvozo.library.httpsign.algorithm.hash.Md5GeneratorEx
import javax.crypto.Cipher

/**
 * Http签名计算类
 */
object HttpSign {

    /**
     * 请求头中AccessToken的键名
     */
    private val ACCESS_TOKEN: String = String(
        Base64.decode(
            String(CharArray(16).apply {
                // The 16-char array is filled from both ends. Input chars 0 and 1 go to slots 0
                // and 15, chars 2 and 3 to slots 1 and 14, and so on, until front passes behind
                // after eight rounds. The result is Base64-decoded and read as UTF-8.
                val input = "QuWVN2jaZvXRNVzL"
                val maxIndex = size - 1
                var front = 0
                var behind = maxIndex
                var index = 0
                // 依次取两个字符，前一个从头部填入，后一个从尾部填入
                while (front <= behind) {
                    this[front] = input[index]
                    // This only matters for an odd length, where the middle slot takes a single
                    // char; with 16 slots front never equals behind.
                    if (front != behind) {
                        this[behind] = input[index + 1]
                    }
                    front++
                    behind--
                    index += 2
                }
            }), Base64.NO_WRAP
        ), Charsets.UTF_8
    )

    /**
     * Http请求参数格式化，返回格式化后的参数
     */
    private fun formatParams(paramMap: Map<String, String>, requestBody: ByteArray?): String {
        // The entries are copied into a list so they can be sorted, because a Map's own iteration
        // order depends on its implementation.
        val params = ArrayList<Map.Entry<String, String>>()
        paramMap.forEach {
            params.add(it)
        }

        if (params.size > 1) {
            // Sorting by key makes the output independent of map order, yet only the values are
            // appended. For example {b=2, a=1} gives "12". An empty map with a null body gives "".
            params.sortBy { it.key }
        }

        val paramStringBuilder = StringBuilder()
        params.forEach {
            paramStringBuilder.append(it.value)
        }
        requestBody?.apply {
            // The body's hex form is appended after all values, so a body changes the signed
            // string even when there are no query values.
            paramStringBuilder.append(Bits.toHex(this))
        }

        return paramStringBuilder.toString()
    }

    /**
     * Filled on the first getAppInfo call and never reset, so contexts passed in later calls are
     * not consulted for it.
     */
    private var appInfo: String? = null

    /**
     * 获取AppInfo参数，包括包名和应用版本号
     */
    private fun getAppInfo(context: Context): String {
        if (appInfo == null) {
            val packageName = context.packageName
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            val versionCode = packageInfo.versionCode
            val sb = StringBuilder()
            // For package "a.b" with versionCode 12, this builds "a.b,,,android12".
            sb.append(packageName).append(",").append(",,android")
                .append(versionCode)
            appInfo = sb.toString()
        }
        return appInfo!!
    }

    /**
     * 通过so库获取Http签名的方法
     *
     * @param cpAppId      客户申请的AppId
     * @param cpAppIdMd5   客户申请的AppId的md5值
     * @param accessToken  客户申请的AccessToken
     * @param pathMd5      请求Path的md5值
     * @param httpParams   拼接后的Http参数
     * @param appInfoMd5   用AppId的md5值加密后的AppInfo
     */
    private fun nativeSign(
        cpAppId: String,
        cpAppIdMd5: ByteArray,
        accessToken: String?,
        pathMd5: String,
        httpParams: String,
        appInfoMd5: ByteArray
    ): Map<String, String> {
        // The first element of the returned array is the handle. Every later call in this method
        // goes through it: the inputs are set first, then the result is read, and then the handle
        // is passed with 107.
        val handles = NativeSign.send(0L, 106, null) as LongArray
        NativeSign.send(handles[0], 122, cpAppId)
        NativeSign.send(handles[0], 123, cpAppIdMd5)
        NativeSign.send(handles[0], 124, accessToken)
        NativeSign.send(handles[0], 125, pathMd5)
        NativeSign.send(handles[0], 126, httpParams)
        NativeSign.send(handles[0], 138, appInfoMd5)
        // 不影响签名结果的状态循环，其中的异常均被忽略
        var state = 0
        loop@ while (true) {
            try {
                when (state) {
                    10239 -> {
                    }
                    102390 -> {
                        state = 102393
                        continue@loop
                    }
                    102391 -> {
                        state = 1098470
                        continue@loop
                    }
                    102393 -> {
                        val player = MediaPlayer()
                        player.setDataSource(null as String?)
                        player.prepareAsync()
                        continue@loop
                    }
                    109846 -> {
                        null as MediaCodec
                    }
                    109847 -> continue@loop
                    1098470 -> {
                        val clazz = Class.forName(null)
                        val declaredField = clazz.getDeclaredField(null)
                        declaredField.isAccessible = true
                        declaredField.set(clazz, "")
                    }
                    1098475 -> {
                        val player = MediaPlayer()
                        player.setDataSource(null as String?)
                        player.prepare()
                    }
                    else -> {
                        state = 102391
                        continue@loop
                    }
                }
            } catch (e: Exception) {
            }
            break
        }
        // The native result must be read after all six inputs above are set.
        val result = NativeSign.send(handles[0], 154, null) as Array<String>
        NativeSign.send(handles[0], 107, null)
        // 结果数组按键、值交替排列
        val signMap = LinkedHashMap<String, String>()
        // Pairs are read two at a time, so ["k1","v1","k2","v2"] becomes {k1=v1, k2=v2}.
        // LinkedHashMap keeps the native order, and a repeated key keeps its last value.
        for (i in result.indices step 2) {
            signMap[result[i]] = result[i + 1]
        }
        return signMap
    }

    /**
     * 获取Http签名
     *
     * @param context      Context
     * @param appId        客户申请的appid参数
     * @param url          Http请求的URL
     * @param paramMap     Http请求的参数Map
     * @param headersMap   Http请求的请求头参数Map
     * @param requestBody  POST请求时的数据
     */
    fun sign(
        context: Context,
        appId: String,
        url: String,
        paramMap: Map<String, String>,
        headersMap: Map<String, String>?,
        requestBody: ByteArray?
    ): Map<String, String> {
        // The application context is stored, not the passed one. Each call overwrites it.
        HttpSignGlobal.globalContext = context.applicationContext
        // 计算AppId的MD5值
        val cpAppIdMd5 = Md5GeneratorEx(1).doFinal(appId.toByteArray(Charsets.UTF_8))
        // 请求Url
        val pathParam = UrlUtils.parserURLPath(url)
        val pathMd5 = Bits.toHex(Md5GeneratorEx(1).doFinal(pathParam.toByteArray(Charsets.UTF_8)))
        // 未设置加密方式，以下分支不会执行
        val encryptType: String? = null
        if ("RSA" == encryptType) {
            try {
                Cipher.getInstance(encryptType)
                encryptType!!
            } catch (e: Exception) {
                Log.e("Encrypt", "encrypt error", e)
            }
        } else if ("AES" == encryptType) {
            try {
                Cipher.getInstance(encryptType)
                encryptType!!
            } catch (e: Exception) {
                Log.e("Encrypt", "encrypt error", e)
            }
        }
        // 请求Url参数
        val httpParams = formatParams(paramMap, requestBody)
        // 请求信息
        val appInfo = getAppInfo(context)
        // 以AppId的MD5值为密钥对请求信息进行AES加密
        val appInfoMd5 = AESGo.encrypt(AESGo.MODE_EX_1, cpAppIdMd5).update(appInfo.toByteArray(Charsets.UTF_8)).doFinal()
        // This is a plain, case-sensitive map lookup. A token header sent with different letter
        // case is not found, and accessToken becomes null.
        val accessToken = if (headersMap != null) {
            headersMap[ACCESS_TOKEN]
        } else {
            null
        }
        // The arguments follow nativeSign's parameter order, with appId passed in clear and its
        // MD5 bytes passed separately.
        return nativeSign(appId, cpAppIdMd5, accessToken, pathMd5, httpParams, appInfoMd5)
    }

}
