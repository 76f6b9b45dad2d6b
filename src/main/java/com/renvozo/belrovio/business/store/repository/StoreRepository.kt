package com.renvozo.belrovio.business.store.repository

/**
 * The store's catalog loads (loadInitialCatalog and loadProducts, in their own files) over
 * StoreDataSourceHolder.dataSource.
 */
object StoreRepository
