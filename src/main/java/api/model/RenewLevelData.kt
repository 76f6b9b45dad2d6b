/*
 * Gson response model that holds a single integer level.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class RenewLevelData(
    @SerializedName("level") val level: Int
)
