/*
 * Exposes two cloud-control configurations as strings: the applied one and the local one.
 */
package com.renvozo.library.appcia.base.service

interface ICloudControlService {
    /**
     * 应用了的云控
     */
    fun getApplyConfig(): String

    /**
     * 本地的云控
     */
    fun getLocalConfig(): String
}
