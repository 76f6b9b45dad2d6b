/*
 * Collects everything needed for one HTTP call: a URL, an optional GET or POST method, query
 * parameters, headers and four kinds of body content, all held in concurrent maps.
 * ApiClient.execute reads these fields, sets url and headers on requestBuilder and, unless the
 * request is a bare GET, calls buildRequest. buildRequest picks a body from whichever maps are
 * filled and finishes that same builder. Since requestBuilder is one shared instance that every
 * build mutates, url and headers must be set before buildRequest runs.
 */
package app.network

import body.RequestBodyWrapper
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RequestParams {
    @JvmField
    var method: String? = null

    @JvmField
    var url: String = ""

    fun setUrl(value: String?) {
        val result = try {
            value!!.toHttpUrl()
        } catch (e: IllegalArgumentException) {
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        url = result?.toString() ?: ""
    }

    /**
     * ConcurrentHashMap rejects null keys and values with NullPointerException. Its iteration
     * order, not insertion order, decides the order of query parameters, headers and body parts.
     */
    @JvmField
    val queryParams: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    @JvmField
    val headers: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    @JvmField
    val formFields: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    @JvmField
    val textParts: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    @JvmField
    val fileParts: ConcurrentHashMap<String, File> = ConcurrentHashMap()
    @JvmField
    val bytesParts: ConcurrentHashMap<String, ByteArray> = ConcurrentHashMap()
    /**
     * Shared with ApiClient.execute, which sets url and headers on it; buildRequest then adds
     * method and body and builds from it.
     */
    @JvmField
    val requestBuilder: Request.Builder = Request.Builder()

    constructor()

    /**
     * Only GET or POST, compared after trimming and ignoring case, is stored, and it is stored
     * untrimmed: " post " is kept as is and later matched by execute's own trim. Anything else
     * leaves method null, and execute then decides by whether a body exists.
     */
    constructor(method: String) {
        if (method.isNotEmpty() &&
            (method.trim { it <= ' ' }.equals("GET", ignoreCase = true) ||
                    method.trim { it <= ' ' }.equals("POST", ignoreCase = true))
        ) {
            this.method = method
        }
    }

    /**
     * With nothing added, an empty octet-stream body is sent. With one kind of content, only that
     * kind is sent, and a mix becomes one multipart body. Every branch passes "POST" to
     * requestBuilder.method, whatever method holds.
     */
    fun buildRequest(): Request {
        val finalBody: RequestBody

        if (hasNoBody()) {
            finalBody = "".toRequestBody("application/octet-stream".toMediaType())
            requestBuilder.method("POST", finalBody)
        } else if (formFields.isEmpty() || textParts.isNotEmpty() || fileParts.isNotEmpty() || bytesParts.isNotEmpty()) {
            if (formFields.isNotEmpty() || textParts.isNotEmpty() || fileParts.isNotEmpty() || bytesParts.isEmpty()) {
                if (formFields.isNotEmpty() || textParts.isNotEmpty() || fileParts.isEmpty() || bytesParts.isNotEmpty()) {
                    if (formFields.isNotEmpty() || textParts.isEmpty() || fileParts.isNotEmpty() || bytesParts.isNotEmpty()) {
                        val partsBuilder = MultipartBody.Builder()
                        partsBuilder.setType(MultipartBody.FORM)

                        // In a mix, form fields are packed into one url-encoded body and added as
                        // a single part with no headers, not as separate form-data parts.
                        if (formFields.isNotEmpty()) {
                            val formBuilder = FormBody.Builder()
                            for ((key, value) in formFields) {
                                formBuilder.add(key, value)
                            }
                            partsBuilder.addPart(null, formBuilder.build())
                        }

                        if (textParts.isNotEmpty()) {
                            for ((key, value) in textParts) {
                                partsBuilder.addFormDataPart(key, value)
                            }
                        }

                        if (fileParts.isNotEmpty()) {
                            for ((key, value) in fileParts) {
                                partsBuilder.addFormDataPart(key, value.name, value.asRequestBody("application/octet-stream".toMediaType()))
                            }
                        }

                        if (bytesParts.isNotEmpty()) {
                            for ((key, value) in bytesParts) {
                                // Byte parts have no file name of their own, so the key serves as
                                // both the part name and the file name.
                                partsBuilder.addFormDataPart(key, key, value.toRequestBody("application/octet-stream".toMediaType()))
                            }
                        }

                        finalBody = partsBuilder.build()
                        requestBuilder.method("POST", RequestBodyWrapper(finalBody))
                    } else if (textParts.size > 1) {
                        val partsBuilder = MultipartBody.Builder()
                        partsBuilder.setType(MultipartBody.FORM)
                        for ((key, value) in textParts) {
                            partsBuilder.addFormDataPart(key, value)
                        }
                        finalBody = partsBuilder.build()
                        requestBuilder.method("POST", RequestBodyWrapper(finalBody))
                    } else {
                        // A single text part is sent raw, with its key parsed as the media type:
                        // key application/json with value {} sends {} as JSON. A key that is not a
                        // media type makes toMediaType throw IllegalArgumentException.
                        val first = textParts.entries.firstOrNull()
                        if (first != null) {
                            finalBody = first.value.toRequestBody(first.key.toMediaType())
                            requestBuilder.method("POST", RequestBodyWrapper(finalBody))
                        }
                    }
                } else if (fileParts.size > 1) {
                    val partsBuilder = MultipartBody.Builder()
                    partsBuilder.setType(MultipartBody.FORM)
                    for ((key, value) in fileParts) {
                        partsBuilder.addFormDataPart(key, value.name, value.asRequestBody("application/octet-stream".toMediaType()))
                    }
                    finalBody = partsBuilder.build()
                    requestBuilder.method("POST", RequestBodyWrapper(finalBody))
                } else {
                    // A single file is sent as the whole body, and neither its key nor its file
                    // name is sent.
                    val first = fileParts.entries.firstOrNull()
                    if (first != null) {
                        finalBody = first.value.asRequestBody("application/octet-stream".toMediaType())
                        requestBuilder.method("POST", RequestBodyWrapper(finalBody))
                    }
                }
            } else if (bytesParts.size > 1) {
                val partsBuilder = MultipartBody.Builder()
                partsBuilder.setType(MultipartBody.FORM)
                for ((key, value) in bytesParts) {
                    partsBuilder.addFormDataPart(key, key, value.toRequestBody("application/octet-stream".toMediaType()))
                }
                finalBody = partsBuilder.build()
                requestBuilder.method("POST", RequestBodyWrapper(finalBody))
            } else {
                // A single byte array is sent as the whole octet-stream body, and its key is not
                // sent.
                val first = bytesParts.entries.firstOrNull()
                if (first != null) {
                    finalBody = first.value.toRequestBody("application/octet-stream".toMediaType())
                    requestBuilder.method("POST", RequestBodyWrapper(finalBody))
                }
            }
        } else {
            // Only formFields is filled, so the body is a url-encoded FormBody.
            val formBuilder = FormBody.Builder()
            for ((key, value) in formFields) {
                formBuilder.add(key, value)
            }
            finalBody = formBuilder.build()
            requestBuilder.method("POST", RequestBodyWrapper(finalBody))
        }

        // This builds from the shared builder, so the url and headers that execute set earlier are
        // kept.
        return requestBuilder.build()
    }

    /**
     * queryParams and headers do not count here. Only the four body maps decide, and both execute
     * and buildRequest rely on this to choose a body-less request.
     */
    fun hasNoBody(): Boolean {
        return formFields.isEmpty() && textParts.isEmpty() && fileParts.isEmpty() && bytesParts.isEmpty()
    }
}
