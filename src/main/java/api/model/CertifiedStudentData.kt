/*
 * Wraps the single string result field of a JSON response.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class CertifiedStudentData(
    @SerializedName("result") val result: String,
)
