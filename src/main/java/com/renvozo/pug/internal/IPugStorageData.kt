/*
 * Key-value storage contract whose reads take a fallback of the value's own type.
 */
package com.renvozo.pug.internal

/**
 * 存储数据，可根据自己的存储方式自己实现。
 *
 */
interface IPugStorageData {

    fun<T> getData(key: String, defValue: T): T

    fun saveData(key: String, value: Any)
}
