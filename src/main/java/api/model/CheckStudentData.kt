/*
 * Gson-mapped response holding a student flag string and a certified time.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class CheckStudentData(
    @SerializedName("is_student") val is_student: String,
    @SerializedName("certified_time") val certified_time: Long
)
