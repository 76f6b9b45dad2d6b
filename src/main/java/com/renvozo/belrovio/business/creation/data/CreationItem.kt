package com.renvozo.belrovio.business.creation.data

/**
 * 创作项抽象。
 */
interface CreationItem
