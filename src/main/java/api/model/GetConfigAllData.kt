/*
 * Models the config-fetch response that Gson fills from JSON: a status code, error code and
 * message, plus an optional payload holding an etag, a not-changed flag and a list of key, value
 * and scene-code entries. Each level defines value equality over all its fields, a 31-based hash
 * built in the same field order, and a toString that prints the JSON key names. From outside, only
 * errorCode and data can be read.
 */
package api.model

import com.google.gson.annotations.SerializedName

class GetConfigAllData {

    /**
     * Private with no accessor, so callers can't read it; it still takes part in equals, hashCode
     * and toString, as does message.
     */
    @SerializedName("code")
    private val code: Int = 0

    @SerializedName("error_code")
    val errorCode: String = ""

    @SerializedName("message")
    private val message: String = ""

    @SerializedName("data")
    val data: GetConfigAllData.Data? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetConfigAllData) return false
        if (this.code != other.code) return false
        if (this.errorCode != other.errorCode) return false
        if (this.message != other.message) return false
        if (this.data != other.data) return false
        return true
    }

    /**
     * With every field at its default, each step adds 0, because the empty string hashes to 0 and
     * null data counts as 0, so the result is 0.
     */
    override fun hashCode(): Int {
        var result = code
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GetConfigAllData(code=$code, error_code=$errorCode, message=$message, data=$data)"
    }

    class Data {

        @SerializedName("is_etag_not_change")
        val isEtagNotChange: Boolean = false

        @SerializedName("configs")
        val configs: List<ServerConfig> = emptyList()

        @SerializedName("etag")
        val etag: String = ""

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false
            if (this.isEtagNotChange != other.isEtagNotChange) return false
            // List equality compares size and then each ServerConfig pairwise in order, so the
            // same entries in a different order are unequal.
            if (this.configs != other.configs) return false
            if (this.etag != other.etag) return false
            return true
        }

        override fun hashCode(): Int {
            // Boolean.hashCode is 1231 for true and 1237 for false, so the flag always contributes
            // a non-zero seed.
            var result = isEtagNotChange.hashCode()
            result = 31 * result + configs.hashCode()
            result = 31 * result + etag.hashCode()
            return result
        }

        override fun toString(): String {
            return "Data(is_etag_not_change=$isEtagNotChange, configs=$configs, etag=$etag)"
        }

        class ServerConfig {
            @SerializedName("key")
            val key: String = ""

            @SerializedName("value")
            val value: String = ""

            @SerializedName("scene_biz_code")
            val sceneBizCode: String = ""

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ServerConfig) return false
                if (this.key != other.key) return false
                if (this.value != other.value) return false
                if (this.sceneBizCode != other.sceneBizCode) return false
                return true
            }

            override fun hashCode(): Int {
                var result = key.hashCode()
                result = 31 * result + value.hashCode()
                result = 31 * result + sceneBizCode.hashCode()
                return result
            }

            override fun toString(): String {
                return "ServerConfigs(key=$key, value=$value, scene_biz_code=$sceneBizCode)"
            }
        }
    }
}
