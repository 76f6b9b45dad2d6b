/*
 * Callback contract that reports whether a cloud-control refresh succeeded.
 */
package com.renvozo.library.appcia.control

interface CloudControlCallback {
    fun onCloudControl(isSuccess: Boolean)

}
