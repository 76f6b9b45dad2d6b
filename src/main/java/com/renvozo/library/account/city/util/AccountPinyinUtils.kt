package com.renvozo.library.account.city.util

import android.icu.text.Transliterator

/** Chinese characters written in pinyin (lower case, no tones); other text only lower-cased. */
object AccountPinyinUtils {
    private val toPinyin: Transliterator by lazy { Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower") }

    @JvmStatic
    fun trans2PinYin(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        return toPinyin.transliterate(text).replace(" ", "")
    }
}
