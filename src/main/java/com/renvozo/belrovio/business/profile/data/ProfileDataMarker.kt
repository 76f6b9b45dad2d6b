package com.renvozo.belrovio.business.profile.data

/**
 * Profile 业务数据层标记接口。
 */
interface ProfileDataMarker
