package com.renvozo.library.account.city.util

/** Orders the area code groups by letter, with the "#" group last. */
class AccountSdkPinyinComparator : Comparator<String> {
    override fun compare(a: String, b: String): Int = when {
        a == b -> 0
        a == "#" -> 1
        b == "#" -> -1
        else -> a.compareTo(b)
    }
}
