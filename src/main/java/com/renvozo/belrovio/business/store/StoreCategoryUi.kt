package com.renvozo.belrovio.business.store

/**
 * 商城界面展示的只读商品分类数据。
 *
 * @property id 分类 ID，可为 null。
 * @property name 用户可见分类名称。
 */
data class StoreCategoryUi(
    val id: String?,
    val name: String,
)
