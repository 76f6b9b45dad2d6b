/*
 * Holds one process-wide ApiStoreDataSource that store repository functions read after checking
 * isInitialized.
 */
package com.renvozo.belrovio.business.store.repository

import com.renvozo.belrovio.business.store.data.ApiStoreDataSource

object StoreDataSourceHolder {
    internal lateinit var dataSource: ApiStoreDataSource

    val isInitialized: Boolean
        get() = ::dataSource.isInitialized
}
