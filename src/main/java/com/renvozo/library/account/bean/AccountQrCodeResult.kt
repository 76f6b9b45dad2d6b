/*
 * Holds the client name and client id parsed from a QR code result response.
 */
package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName

data class AccountQrCodeResult(
        @SerializedName("client_name")
        val clientName: String,
        @SerializedName("client_id")
        val clientId: String)
