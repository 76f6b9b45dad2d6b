/*
 * Resolves country, province and city ids to display names using country lists kept as JSON files
 * in the app's files directory, one file per language (simplified Chinese, traditional Chinese,
 * English). saveCountries writes a list to the file chosen by a language tag, and loadCountries
 * reads a file into a per-language in-memory list the first time it is needed, then hands out
 * copies. The loadPlace overloads choose the language, optionally drop three ids outside the
 * abroad build, and walk the country, province and city levels to fill names into an
 * AccountSdkPlace. trimCityName normalizes a city name for comparison.
 */
package com.renvozo.library.account.city.util

import android.app.Activity
import android.app.Application
import android.content.Context
import com.google.gson.reflect.TypeToken
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import kotlin.text.Regex

/**
 * 获取后台城市码对应的地址
 */
object AccountSdkCityUtil {

    /**
     * 城市名末尾可去掉的行政区划字符
     */
    private const val CITY_TYPE = "省市县区縣區州"
    /**
     * Per-language caches, filled only by loadCountries. saveCountries does not clear them, so a
     * file saved after a non-empty load is not re-read.
     */
    private val COUNTRIES_CN = mutableListOf<AccountSdkPlace.Country>()
    private val COUNTRIES_TW = mutableListOf<AccountSdkPlace.Country>()
    private val COUNTRIES_EN = mutableListOf<AccountSdkPlace.Country>()

    /**
     * Linear search of the current-language list, with the three ids removed in the non-abroad
     * build. Returns null when the id is absent or the load failed.
     */
    @JvmStatic
    fun getCountry(act: Activity, countryId: Int): AccountSdkPlace.Country? {
        for (country in loadPlace(act, true)) {
            if (countryId == country.id) {
                return country
            }
        }
        return null
    }

    @JvmStatic
    @Synchronized
    private fun loadCountries(
        context: Context,
        countries: MutableList<AccountSdkPlace.Country>,
        fileName: String
    ): MutableList<AccountSdkPlace.Country> {
        // A copy is returned so that loadCountry's removals never touch the cache.
        if (countries.isNotEmpty()) {
            return ArrayList(countries)
        }
        try {
            val type = object : TypeToken<List<AccountSdkPlace.Country>>() {}.type
            FileInputStream(File(context.filesDir, fileName)).use { inputStream ->
                val list: List<AccountSdkPlace.Country>? = AccountSdkJsonUtil.fromInputStream(inputStream, type)
                // A null parse result leaves the cache empty, so the next call tries the file
                // again.
                if (list != null) {
                    countries.addAll(list)
                }
            }
            return ArrayList(countries)
        } catch (e: IOException) {
            AccountSdkLog.e(e.toString(), e)
        } catch (e: Exception) {
            AccountLogReport.report(
                AccountLogReport.Level.E,
                AccountLogReport.Sense.LOGIN,
                AccountLogReport.Field.ERROR_INFO,
                "AccountSdkCityUtil#loadCountries",
                AccountLogReport.convert2String(e)
            )
            AccountSdkLog.e(e.toString(), e)
        }
        return ArrayList()
    }

    @JvmStatic
    fun loadCountry(context: Context, languageType: Int): List<AccountSdkPlace.Country> {
        return loadCountry(context, languageType, true)
    }

    @JvmStatic
    fun loadPlace(context: Context): List<AccountSdkPlace.Country> {
        return loadPlace(context, true)
    }

    /**
     * 保存 Country 到 json 文件
     */
    @JvmStatic
    @Synchronized
    internal fun saveCountries(context: Context, countries: List<AccountSdkPlace.Country>, language: String) {

        // Uses the same language match as loadPlace, so the saved file name is the one loadCountry
        // reads for types 3, 2 and 1.
        val loadPlace: String = when {
            "zh-Hans".equals(language, ignoreCase = true) -> {
                // 简体中文
                "MTAccountSdk_CityCode_CN"
            }
            AccountLanauageUtil.LOCALE_CHINESE_TRADITIONAL.equals(language, ignoreCase = true) -> {
                // 繁体中文
                "MTAccountSdk_CityCode_TW"
            }
            else -> {
                // 英语
                "MTAccountSdk_CityCode_EN"
            }
        }
        try {
            FileOutputStream(File(context.filesDir, loadPlace)).use { outputStream ->
                val json = AccountSdkJsonUtil.toJson(countries)
                // Kotlin's toByteArray encodes as UTF-8 by default.
                outputStream.write(json.toByteArray())
            }
        } catch (e: IOException) {
            // 写入失败时忽略
        }
    }

    @JvmStatic
    fun trimCityName(name: String?): String? {
        if (name == null) return null
        //去掉或过滤掉所有的空字符
        var n = name.replace(Regex("\\s*"), "")
        if (n.isEmpty()) return n
        // Only one trailing division character is removed, so a name ending in two such characters
        // keeps the first of them.
        val last = n.substring(n.length - 1)
        if (CITY_TYPE.contains(last)) {
            //去掉最后一个字符
            n = n.substring(0, n.length - 1)
        }
        // Lowercasing only changes cased scripts such as Latin. Chinese names pass through
        // unchanged.
        return n.lowercase(Locale.getDefault())
    }

    @JvmStatic
    private fun loadCountry(
        context: Context,
        languageType: Int,
        remove: Boolean
    ): MutableList<AccountSdkPlace.Country> {
        val abroad = MTAccount.isAbroad()
        // 3 is simplified Chinese, 2 traditional and 1 English. Any other value falls back to
        // simplified Chinese.
        val countries: MutableList<AccountSdkPlace.Country> = when (languageType) {
            3 -> {
                loadCountries(context, COUNTRIES_CN, "MTAccountSdk_CityCode_CN")
            }
            2 -> {
                loadCountries(context, COUNTRIES_TW, "MTAccountSdk_CityCode_TW")
            }
            1 -> {
                loadCountries(context, COUNTRIES_EN, "MTAccountSdk_CityCode_EN")
            }
            else -> {
                loadCountries(context, COUNTRIES_CN, "MTAccountSdk_CityCode_CN")
            }
        }
        // Each remove relies on Country equality with these placeholder entries and drops at most
        // one matching element from the copied list.
        if (remove && !abroad) {
            // 非海外版移除这几个地区
            countries.remove(AccountSdkPlace.Country(158710000, "", null))
            countries.remove(AccountSdkPlace.Country(810000, "", null))
            countries.remove(AccountSdkPlace.Country(820000, "", null))
        }
        return countries
    }

    @JvmStatic
    fun loadPlace(context: Context, remove: Boolean): MutableList<AccountSdkPlace.Country> {
        // The language comes from the app context, unlike the overload below, which takes it as a
        // parameter.
        val language = AccountLanauageUtil.getAppContextLanguage()
        return when {
            "zh-Hans".equals(language, ignoreCase = true) -> {
                // 简体中文
                loadCountry(context, 3, remove)
            }
            AccountLanauageUtil.LOCALE_CHINESE_TRADITIONAL.equals(language, ignoreCase = true) -> {
                // 繁体中文
                loadCountry(context, 2, remove)
            }
            else -> {
                // 英语
                loadCountry(context, 1, remove)
            }
        }
    }

    @JvmStatic
    fun loadPlace(context: Context, language: String, remove: Boolean): MutableList<AccountSdkPlace.Country> {
        return when {
            "zh-Hans".equals(language, ignoreCase = true) -> {
                // 简体中文
                loadCountry(context, 3, remove)
            }
            AccountLanauageUtil.LOCALE_CHINESE_TRADITIONAL.equals(language, ignoreCase = true) -> {
                // 繁体中文
                loadCountry(context, 2, remove)
            }
            else -> {
                // 英语
                loadCountry(context, 1, remove)
            }
        }
    }

    @JvmStatic
    suspend fun loadPlace(context: Context, place: AccountSdkPlace?, block: (Boolean) -> Unit) {
        // Without a country there is nothing to resolve, so the callback gets false.
        if (place == null || place.country == null) {
            block.invoke(false)
        } else {
            val accountCommonModel = AccountCommonModel(context.applicationContext as Application)
            // The country list comes from AccountCommonModel instead of the cached files.
            val countries = accountCommonModel.getCountryCode()
            block.invoke(loadPlace(place, countries))
        }
    }

    @Deprecated("")
    @JvmStatic
    fun loadPlace(context: Context, place: AccountSdkPlace?): Boolean {
        if (place == null || place.country == null) {
            return false
        }
        // Passes remove = false so that the three ids excluded elsewhere can still be resolved
        // here.
        return loadPlace(place, loadPlace(context, false))
    }

    @JvmStatic
    fun loadPlace(place: AccountSdkPlace, countries: List<AccountSdkPlace.Country>): Boolean {
        // Names are written into the place's own objects. The return value only reports whether
        // the country id was found.
        val country = place.country ?: return false
        for (item in countries) {
            if (item.id != country.id) {
                continue
            }
            country.name = item.name
            // With no province to resolve, the country name alone counts as success.
            val province = place.province ?: return true
            val provinces = item.provinces
            // The country has no province data, so the province and city the caller supplied are
            // cleared rather than left unnamed.
            if (provinces == null || provinces.isEmpty()) {
                place.province = null
                place.city = null
                return true
            }
            for (provinceItem in provinces) {
                if (provinceItem.id != province.id) {
                    continue
                }
                province.name = provinceItem.name
                // With no city to resolve, matching the province is enough.
                val city = place.city ?: return true
                val cities = provinceItem.cities
                if (cities == null || cities.isEmpty()) {
                    place.city = null
                    return true
                }
                for (cityItem in cities) {
                    if (cityItem.id != city.id) {
                        continue
                    }
                    city.name = cityItem.name
                    return true
                }
            }
            // Reached when the province or city id has no match. This still returns true and
            // leaves those names unchanged, e.g. a known country with an unknown province id
            // returns true with only the country renamed.
            return true
        }
        return false
    }

}
