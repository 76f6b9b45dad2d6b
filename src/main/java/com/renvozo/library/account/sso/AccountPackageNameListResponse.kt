/*
 * Gson-mapped response holding the package-name list under the JSON key "android".
 */
package com.renvozo.library.account.sso

import com.google.gson.annotations.SerializedName

class AccountPackageNameListResponse {
    @SerializedName("android")
    var packageNameList: MutableList<String>? = null
}
