/*
 * Sends form and multipart POST requests to a per-environment server and unwraps a shared JSON
 * envelope into typed results. Callers first take a credential snapshot from resolveCredentials
 * and then pass it to postForm, postFormWithoutData or postMultipart. Those methods build the
 * field list, add either a debug marker or a RequestSigner signature, attach the common headers,
 * and hand the response to readResponseData. The envelope's data is then decoded with the caller's
 * deserializer. Network, HTTP, envelope, login and signing failures are turned into
 * RemoteApiException subtypes, coroutine cancellation is rethrown unchanged, and logs carry path,
 * codes and error types but no field values or bodies.
 */
package com.renvozo.belrovio.foundation.network

import android.os.Build
import api.client.ApiSignature
import api.client.ClientInfo
import api.client.ClientInstallInfo
import api.client.RemoteDataSourceConfig
import api.client.UserIdentity
import auth.Identity
import com.renvozo.belrovio.foundation.runtime.ServerEnvironment
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.Parameters
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException
import kotlin.time.TimeSource
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import logging.BelrovioLogger

/**
 * The session is read on each resolveCredentials call rather than copied at construction, so a
 * snapshot reflects the login state at the moment it is taken; every other member is fixed when
 * the client is built.
 */
internal class RemoteApiClient(
        private val session: UserIdentity,
        clientInfo: ClientInfo,
        config: RemoteDataSourceConfig,
        private val requestSigner: RequestSigner,
        clientInstallInfo: ClientInstallInfo
) {
    /**
     * 远端 HTTP client 生命周期绑定到具体环境配置。
     */
    private val httpClient = HttpClient(OkHttp) {
        // All post methods set their own request timeout through timeout {}, which takes
        // precedence over this client-wide default for that call.
        install(HttpTimeout) { requestTimeoutMillis = 8_000 }
    }

    /**
     * The when covers every environment, so adding a new one forces a URL choice here. The
     * system property belrovio.server, when set, points every environment at that server instead.
     */
    private val baseUrl: String = System.getProperty("belrovio.server") ?: when (config.environment) {
        ServerEnvironment.PRE -> "https://pre-api.service.example"
        ServerEnvironment.BETA -> "https://beta-api.service.example"
        ServerEnvironment.RELEASE -> "https://api.service.example"
    }
    /**
     * An enum entry named ANDROID, for example, would be sent as "android" in the Platform header.
     */
    private val platform = clientInfo.platform.name.lowercase()
    /**
     * Sent as the App-Version header; the User-Agent below parses its own copy of the same
     * literal, so both must change together.
     */
    private val appVersion = "1.2.1(1020100)"
    private val userAgent = run {
        val channelName = clientInstallInfo.channelName
        val packageName = clientInstallInfo.packageName
        // The build number in parentheses is dropped, so "1.2.1(1020100)" becomes "1.2.1".
        val versionName = "1.2.1(1020100)".substringBefore("(").trim()
        // Characters other than letters, digits, dot, underscore and hyphen become underscores,
        // and edge underscores are trimmed: "1.2 beta" would become "1.2_beta", and a value made
        // only of symbols falls back to "unknown".
        val safeAppVersion = versionName.replace(Regex("[^A-Za-z0-9._-]"), "_").trim('_').ifBlank {
            "unknown"
        }
        val deviceName = buildString {
            val manufacturer = Build.MANUFACTURER.orEmpty().trim()
            val model = Build.MODEL.orEmpty().trim()
            val resolved = when {
                manufacturer.isBlank() && model.isBlank() -> "Android"
                manufacturer.isBlank() -> model
                model.isBlank() -> manufacturer
                // Avoids repeating the brand when the model already starts with it: manufacturer
                // "Acme" with model "acme X1" yields "acme X1", while model "X1" yields "Acme X1".
                model.startsWith(manufacturer, ignoreCase = true) -> model
                else -> "$manufacturer $model"
            }
            append(resolved)
        }
        // Falls back to the SDK level when the release string is blank, giving for example
        // "Android 34".
        val osVersion = Build.VERSION.RELEASE.orEmpty().ifBlank { Build.VERSION.SDK_INT.toString() }
        val systemName = "Android $osVersion"
        // Parentheses and line breaks in any part are later replaced by spaces and whitespace runs
        // collapsed, so a device or channel name cannot close the single comment early or split
        // the header.
        val userAgentParts = buildList {
            add("$deviceName; $systemName")
            // A blank channel or package name is left out instead of being sent as an empty pair.
            channelName.takeIf { it.isNotBlank() }?.let { add("channel=$it") }
            packageName.takeIf { it.isNotBlank() }?.let { add("package=$it") }
        }
        // User-Agent 只使用一组括号参数，内部用分号分隔。
        val comment =
                userAgentParts
                        .joinToString("; ")
                        .replace(Regex("[\\r\\n()]"), " ")
                        .replace(Regex("\\s+"), " ")
                        .trim()
                        .ifBlank { "unknown" }
        "Belrovio/$safeAppVersion ($comment)"
    }
    /**
     * ignoreUnknownKeys applies both to the envelope and to each caller's data, so extra server
     * fields do not fail decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Resolve and validate the credential snapshot for one request.
     *
     * Protected requests require both UID and token. Public requests may send both as empty,
     * but a half-authenticated state is treated as unsafe and rejected before any network call.
     */
    fun resolveCredentials(requireAuth: Boolean): RemoteAccountSnapshot {
        // A blank uid or signature counts as absent, so an empty string never passes as a
        // credential.
        val uid = session.uid?.takeIf(String::isNotBlank)
        val accessToken = session.signature?.takeIf(String::isNotBlank)
        return if (requireAuth) {
            if (uid == null || accessToken == null) {
                throw RemoteApiException.Unauthorized()
            }
            RemoteAccountSnapshot(uid = uid, accessToken = accessToken)
        } else {
            when {
                uid == null && accessToken == null -> RemoteAccountSnapshot(uid = null, accessToken = null)
                uid != null && accessToken != null -> RemoteAccountSnapshot(uid = uid, accessToken = accessToken)
                else -> {
                    BelrovioLogger.logError("RemoteApiClient", "账号 UID 与 token 状态不一致，已阻止远端请求")
                    throw RemoteApiException.Unauthorized()
                }
            }
        }
    }

    /**
     * Apply the static client headers and the account's access token to a request builder.
     */
    internal fun HttpRequestBuilder.applyHeaders(account: RemoteAccountSnapshot) {
        // As a member extension, this can be called only where this client instance is in scope,
        // as it is inside the post methods.
        header("App-Version", appVersion)
        header("Platform", platform)
        header(HttpHeaders.UserAgent, userAgent)
        // The token is sent under two header names with the same value; a public snapshot with a
        // null token sends neither header.
        account.accessToken?.let {
            header("Mt-Access-Token", it)
            header("Access-Token", it)
        }
    }

    @Throws(RemoteApiException.InvalidResponse::class)
    private fun <T> decodeBody(
            body: JsonElement,
            path: String,
            deserializer: DeserializationStrategy<T>
    ): T {
        // Only SerializationException is mapped to InvalidResponse here; the log carries the path
        // but not the data that failed.
        return try {
            json.decodeFromJsonElement(deserializer, body)
        } catch (error: SerializationException) {
            BelrovioLogger.logError("RemoteApiClient", "远端响应 data 结构无效 path=$path")
            throw RemoteApiException.InvalidResponse()
        }
    }

    /**
     * 发送 HTTP 表单请求并解析共享远端响应信封。
     *
     * 业务失败统一收敛到 [RemoteApiException]，错误日志不记录请求参数或完整响应体。
     */
    suspend fun <T> postForm(
            path: String,
            formFields: List<Pair<String, String>>,
            account: RemoteAccountSnapshot,
            deserializer: DeserializationStrategy<T>,
            requestTimeoutMillis: Long = 30_000L,
            socketTimeoutMillis: Long = 30_000L
    ): T {
        // A success envelope without data is rejected, because this overload must return a typed
        // value.
        val data = postFormData(path, formFields, account, requestTimeoutMillis, socketTimeoutMillis)
                ?: throw RemoteApiException.InvalidResponse()
        return decodeBody(data, path, deserializer)
    }

    /**
     * Keeps the map's iteration order, which matters because the signer receives the field values
     * by position.
     */
    suspend fun <T> postForm(
            path: String,
            formValues: Map<String, String>,
            account: RemoteAccountSnapshot,
            deserializer: DeserializationStrategy<T>,
            requestTimeoutMillis: Long = 30_000L,
            socketTimeoutMillis: Long = 30_000L
    ): T =
            postForm(
                    path = path,
                    formFields = formValues.map { (name, value) -> name to value },
                    account = account,
                    deserializer = deserializer,
                    requestTimeoutMillis = requestTimeoutMillis,
                    socketTimeoutMillis = socketTimeoutMillis
            )

    private suspend fun postFormData(
            path: String,
            formFields: List<Pair<String, String>>,
            account: RemoteAccountSnapshot,
            requestTimeoutMillis: Long,
            socketTimeoutMillis: Long
    ): JsonElement? {
        // When Identity.debugEnabled is true, a "debug"="1" field is added and signing is
        // skipped. Otherwise the signed values are exactly the caller's fields.
        val isDebug = Identity.debugEnabled
        // The debug marker is appended after the caller's fields; because signing is skipped in
        // that mode, it never enters a signature.
        val fields = buildList {
            addAll(formFields)
            if (isDebug) {
                add("debug" to "1")
            }
        }
        // 调试请求不做远端签名。
        val signatureHeaders = if (isDebug) {
            null
        } else {
            // The signature covers the same list that is sent, and it is computed before sig,
            // sigTime and sigVersion are added, so those parameters are never part of their own
            // input.
            signRequest(
                    path = path,
                    accessToken = account.accessToken,
                    fields = fields
            )
        }
        // A monotonic mark keeps the elapsed time in the failure log unaffected by wall-clock
        // changes.
        val startedMark = TimeSource.Monotonic.markNow()
        val response = try {
            httpClient.submitForm(
                    url = "$baseUrl/$path",
                    formParameters = Parameters.build {
                        // Fields go out in list order, and repeated names are all sent rather than
                        // merged.
                        fields.forEach { (name, value) -> append(name, value) }
                        signatureHeaders?.let {
                            append("sig", it.sig)
                            append("sigTime", it.sigTime)
                            append("sigVersion", it.sigVersion)
                        }
                    }
            ) {
                // Both timeouts default to 30 seconds at the call site and replace the client-wide
                // 8-second default for this request.
                timeout {
                    this.requestTimeoutMillis = requestTimeoutMillis
                    this.socketTimeoutMillis = socketTimeoutMillis
                }
                applyHeaders(account)
            }
        } catch (ignored: CancellationException) {
            // Cancellation must escape unchanged; otherwise the Throwable branch would turn a
            // cancelled coroutine into a Network error.
            throw ignored
        } catch (error: Throwable) {
            val elapsed = startedMark.elapsedNow().inWholeMilliseconds
            BelrovioLogger.logError(
                "RemoteApiClient",
                "远端网络请求失败 path=$path elapsedMillis=$elapsed requestTimeoutMillis=$requestTimeoutMillis socketTimeoutMillis=$socketTimeoutMillis type=${error::class.simpleName}"
            )
            // Only the error type reaches the log, and the original exception is not attached to
            // the thrown Network error.
            throw RemoteApiException.Network()
        }
        // Status, envelope code and login state are all checked there; this method only passes the
        // raw data through, which may be null.
        return readResponseData(response, path)
    }

    suspend fun postFormWithoutData(
            path: String,
            formFields: List<Pair<String, String>>,
            account: RemoteAccountSnapshot,
            requestTimeoutMillis: Long = 30_000L
    ) {
        // The envelope is still checked, so login and business errors throw, but its data,
        // including a missing one, is discarded. The socket timeout is fixed at 30 seconds.
        postFormData(
                path = path,
                formFields = formFields,
                account = account,
                requestTimeoutMillis = requestTimeoutMillis,
                socketTimeoutMillis = 30_000L
        )
    }

    suspend fun postFormWithoutData(
            path: String,
            formValues: Map<String, String>,
            account: RemoteAccountSnapshot,
            requestTimeoutMillis: Long = 30_000L
    ) {
        postFormWithoutData(
                path = path,
                formFields = formValues.map { (name, value) -> name to value },
                account = account,
                requestTimeoutMillis = requestTimeoutMillis
        )
    }

    /**
     * Only the plain form values are signed; the file bytes, field name and file name never reach
     * the signer. Unlike postForm, no per-call socket timeout is set.
     */
    suspend fun <T> postMultipart(
            path: String,
            formValues: Map<String, String>,
            fileField: String,
            fileName: String,
            fileBytes: ByteArray,
            fileContentType: ContentType,
            account: RemoteAccountSnapshot,
            deserializer: DeserializationStrategy<T>,
            requestTimeoutMillis: Long = 30_000L
    ): T {
        val isDebug = Identity.debugEnabled
        val fields = buildList {
            addAll(formValues.map { (name, value) -> name to value })
            if (isDebug) {
                add("debug" to "1")
            }
        }
        // 调试请求不做远端签名。
        val signatureHeaders =
                if (isDebug) {
                    null
                } else {
                    signRequest(
                            path = path,
                            accessToken = account.accessToken,
                            fields = fields
                    )
                }
        val response =
                try {
                    httpClient.submitFormWithBinaryData(
                            url = "$baseUrl/$path",
                            formData =
                                    formData {
                                        fields.forEach { (name, value) -> append(name, value) }
                                        signatureHeaders?.let {
                                            append("sig", it.sig)
                                            append("sigTime", it.sigTime)
                                            append("sigVersion", it.sigVersion)
                                        }
                                        append(
                                                fileField,
                                                fileBytes,
                                                Headers.build {
                                                    append(HttpHeaders.ContentType, fileContentType.toString())
                                                    // The file part's headers come entirely from the
                                                    // caller's content type and file name.
                                                    append(HttpHeaders.ContentDisposition, "filename=\"$fileName\"")
                                                }
                                        )
                                    }
                    ) {
                        timeout {
                            this.requestTimeoutMillis = requestTimeoutMillis
                        }
                        applyHeaders(account)
                    }
                } catch (ignored: CancellationException) {
                    throw ignored
                } catch (error: Throwable) {
                    // Unlike the postForm failure log, this one carries no elapsed time or timeout
                    // values.
                    BelrovioLogger.logError("RemoteApiClient", "远端文件请求失败 path=$path type=${error::class.simpleName}")
                    throw RemoteApiException.Network()
                }
        // As in postForm, a success envelope without data fails here rather than returning null.
        val data = readResponseData(response, path) ?: throw RemoteApiException.InvalidResponse()
        return decodeBody(data, path, deserializer)
    }

    @Throws(
            RemoteApiException.InvalidResponse::class,
            RemoteApiException.Network::class,
            RemoteApiException.Server::class,
            RemoteApiException.Unauthorized::class
    )
    private suspend fun readResponseData(response: HttpResponse, path: String): JsonElement? {
        // A non-2xx status fails before the body is read. The HTTP status goes into Server's code
        // with no message or logId, so an HTTP 500 surfaces as Server(code = 500).
        if (!response.status.isSuccess()) {
            BelrovioLogger.logError("RemoteApiClient", "远端 HTTP 请求失败 path=$path status=${response.status.value}")
            throw RemoteApiException.Server(code = response.status.value, serverMessage = null, logId = null)
        }

        val body =
                try {
                    // A failure while reading the body is reported as Network, the same as a
                    // failed send.
                    response.bodyAsText()
                } catch (ignored: CancellationException) {
                    throw ignored
                } catch (error: Throwable) {
                    BelrovioLogger.logError("RemoteApiClient", "远端响应读取失败 path=$path type=${error::class.simpleName}")
                    throw RemoteApiException.Network()
                }
        val envelope =
                try {
                    // Only the outer shape is decoded here; data stays a raw JsonElement until the
                    // caller's deserializer handles it.
                    json.decodeFromString(RemoteEnvelope.serializer(), body)
                } catch (error: SerializationException) {
                    BelrovioLogger.logError("RemoteApiClient", "远端响应外层结构无效 path=$path")
                    throw RemoteApiException.InvalidResponse()
                }

        // Only envelope code 100_000 counts as success. Code 100_004 becomes Unauthorized and is
        // logged as a warning, and any other code becomes Server carrying the server's own code,
        // message and logId.
        when (envelope.code) {
            100_000 -> return envelope.data
            100_004 -> {
                BelrovioLogger.logWarn(
                        "RemoteApiClient",
                        "远端请求未登录 path=$path code=${envelope.code} logId=${envelope.logId.orEmpty()}"
                )
                throw RemoteApiException.Unauthorized()
            }
            else -> {
                BelrovioLogger.logError(
                        "RemoteApiClient",
                        "远端业务请求失败 path=$path code=${envelope.code} logId=${envelope.logId.orEmpty()}"
                )
                throw RemoteApiException.Server(
                        code = envelope.code,
                        serverMessage = envelope.message,
                        logId = envelope.logId
                )
            }
        }
    }

    /**
     * 签名失败时只记录失败类型。
     */
    private fun signRequest(
            path: String,
            accessToken: String?,
            fields: List<Pair<String, String>>
    ): ApiSignature? =
            try {
                // The signer receives a fresh ArrayList of field values only, in send order and
                // without names, plus the path and the token; a public request passes a null
                // token. If the signer returns null, the request goes out with no sig fields.
                requestSigner.signRequest(
                        ArrayList(fields.map { (_, value) -> value }),
                        path,
                        accessToken
                )
            } catch (ignored: CancellationException) {
                throw ignored
            } catch (error: Throwable) {
                BelrovioLogger.logError("RemoteApiClient", "远端请求签名失败 path=$path type=${error::class.simpleName}")
                // A signing failure surfaces as InvalidResponse, the same type as a malformed
                // reply, and it is thrown before any request is sent.
                throw RemoteApiException.InvalidResponse()
            }
}
