/*
 * Builds the request body for looking up materials, with client identification fields and an array
 * of material ids under camelCase JSON keys. Every field is a val whose starting value is null or
 * zero. equals requires exactly the same runtime class, so a subclass instance never equals this
 * type. It compares the array by content rather than by identity, and hashCode uses the same
 * fields so that equal objects hash alike.
 */
package api.model

import com.google.gson.annotations.SerializedName
import java.util.Arrays

class MDMaterialReqData {
    @SerializedName(value = "bizClientId")
    val bizClientId: String? = null

    @SerializedName(value = "bizVersionName")
    val bizVersionName: String? = null

    @SerializedName(value = "bizPreviewMode")
    val bizPreviewMode: Int = 0

    @SerializedName(value = "bizComponentVersion")
    val bizComponentVersion: String? = null

    @SerializedName(value = "bizClientOs")
    val bizClientOs: String? = null

    @SerializedName(value = "bizClientModel")
    val bizClientModel: String? = null

    @SerializedName(value = "materialIds")
    val materialIds: Array<String>? = null
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as MDMaterialReqData
        // Arrays.equals treats two null arrays as equal and otherwise compares element by element.
        // For example, ["a"] matches a separately created ["a"].
        if (!Arrays.equals(materialIds, that.materialIds)) return false
        if (bizClientId != that.bizClientId) return false
        if (bizVersionName != that.bizVersionName) return false
        if (bizPreviewMode != that.bizPreviewMode) return false
        if (bizComponentVersion != that.bizComponentVersion) return false
        if (bizClientOs != that.bizClientOs) return false
        return bizClientModel == that.bizClientModel
    }

    override fun hashCode(): Int {
        // Arrays.hashCode gives 0 for a null array, and each nullable string below also adds 0
        // when it is null.
        var result = Arrays.hashCode(materialIds)
        result = 31 * result + bizClientId.hashCode()
        result = 31 * result + bizVersionName.hashCode()
        result = 31 * result + bizPreviewMode
        result = 31 * result + bizComponentVersion.hashCode()
        result = 31 * result + bizClientOs.hashCode()
        result = 31 * result + bizClientModel.hashCode()
        return result
    }

    override fun toString(): String {
        // Only the material ids and the client id appear in the text. The version, OS, model and
        // preview fields are left out.
        return "MDMaterialReqData(materialIds=${Arrays.toString(materialIds)}, bizClientId=$bizClientId)"
    }

}
