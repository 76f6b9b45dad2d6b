/*
 * Fills a Ktor multipart form in a fixed order: the pass-through fields in list order, then sig,
 * sigTime and sigVersion when a signature exists, and last the file bytes as one part under
 * fileKey.
 */
package com.renvozo.belrovio.foundation.network

import api.client.ApiSignature
import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders

/**
 * 将透传表单字段、签名字段和文件 part 写入 multipart body。
 */
class UploadFormBuilder(
    private val extraFields: List<Pair<String, String>>,
    private val signature: ApiSignature?,
    private val fileKey: String,
    private val fileBytes: ByteArray,
    private val contentType: ContentType,
    private val fileName: String,
) : (FormBuilder) -> Unit {
    override fun invoke(formBuilder: FormBuilder) {
        for ((key, value) in extraFields) {
            formBuilder.append(key, value)
        }
        // With a null signature, the three signature fields are left out entirely rather than sent
        // empty.
        signature?.let { currentSignature ->
            formBuilder.append("sig", currentSignature.sig)
            formBuilder.append("sigTime", currentSignature.sigTime)
            formBuilder.append("sigVersion", currentSignature.sigVersion)
        }
        formBuilder.append(
            fileKey,
            fileBytes,
            Headers.build {
                // The file part carries its own Content-Type and a Content-Disposition that holds
                // only the quoted file name.
                append(HttpHeaders.ContentType, contentType.toString())
                append(HttpHeaders.ContentDisposition, "filename=\"" + fileName + "\"")
            },
        )
    }
}
