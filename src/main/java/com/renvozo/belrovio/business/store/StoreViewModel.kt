package com.renvozo.belrovio.business.store

import androidx.lifecycle.ViewModel

/**
 * 商店页面的 ViewModel。
 */
class StoreViewModel : ViewModel()
