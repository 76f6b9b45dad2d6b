/*
 * Requests upload strategies from the strategy server and turns them into cached token entries for
 * the upload pipeline. fetchTokens builds a signed query from the task's bean, picks a host with
 * buildStrategyUrl, sends a GET, records the server clock offset through updateServerTimeOffset,
 * and parses the JSON array reply into FileCacheManager.CacheEntry objects, one per strategy that
 * has an order list. A failed request bumps the task's uploadCount, which is the count
 * buildStrategyUrl reads, so a retry alternates between the two hosts of a pair. A step line
 * summarising each request is added to the task's statistics whether it succeeds or fails.
 */
package upload.strategy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.log2.PuffLogger;
import app.upload2.AwsUploaderHolder;
import app.upload4.PuffErrors;

import app.AppContextHolder;

import cache.FileCacheManager;
import cache.TokenCredentials;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffUploadTask;
import com.renvozo.puff.error.HttpException;
import com.renvozo.secret.SigEntity;

import error.DeviceIdInfo;

import interceptor.PrepareTokenInterceptor;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import upload2.PuffStatistics;

/**
 * Token-fetching interceptor registered under the name MTPrepareToken; it holds no instance state,
 * so one object can serve any number of tasks.
 */
public final class PrepareTokenTask extends PrepareTokenInterceptor {

    /**
     * Host pair for the default environment when logging is off; buildStrategyUrl picks one by the
     * parity of count.
     */
    public static final String[] DEFAULT_STRATEGY_URLS = {"https://strategy-a.example/",
            "https://strategy-b.example/"};
    /**
     * Host pair used the same way for the STARII environment.
     */
    public static final String[] ALTERNATE_STRATEGY_URLS = {"https://strategy-c.example/", "https://strategy-d.example/"};

    /**
     * App id passed to SigEntity.generatorSig as its key argument when signing the query.
     */
    private static final String A_KEY = "YOUR_SIG_APP_ID";

    /**
     * Returns a base URL ending in '/' to which callers append the request path. With logging on,
     * STARII, PIXOCIAL and the default case go to a pre-release host; otherwise the two-host
     * environments alternate by count % 2, so count 0 gives the first URL and count 3 the second.
     * count must not be negative, because Java's % keeps the sign and a negative index falls
     * outside the array.
     */
    public static StringBuilder buildStrategyUrl(final PuffConfig puffConfig, int count) {
        // The belrovio.server property, when set, points every environment at that server.
        String server = System.getProperty("belrovio.server");
        // Bypasses the apiEnv switch entirely; count is ignored and no debug line is logged.
        if (server != null) {
            return new StringBuilder(server).append('/');
        }
        StringBuilder urlBuilder;
        // apiEnv is a static field, so the environment applies to every config object at once.
        switch (PuffConfig.apiEnv) {
            case STARII: {
                if (puffConfig.enableLog) {
                    urlBuilder = new StringBuilder("https://prestrategy-c.example/");
                } else {
                    int index = count % 2;
                    String url = ALTERNATE_STRATEGY_URLS[index];
                    urlBuilder = new StringBuilder(url);
                }
                break;
            }
            // EVELAB has one host whatever the logging flag or count.
            case EVELAB: {
                urlBuilder = new StringBuilder("https://strategy-e.example/");
                break;
            }
            case PIXOCIAL: {
                if (puffConfig.enableLog) {
                    urlBuilder = new StringBuilder("https://prestrategy-f.example/");
                } else {
                    urlBuilder = new StringBuilder("https://strategy-f.example/");
                }
                break;
            }
            default: {
                if (puffConfig.enableLog) {
                    urlBuilder = new StringBuilder("https://prestrategy-a.example/");
                } else {
                    int index = count % 2;
                    String url = DEFAULT_STRATEGY_URLS[index];
                    urlBuilder = new StringBuilder(url);
                }
                break;
            }
        }

        PuffLogger.debug("getApiEnvString = " + urlBuilder.toString() + " " + count);
        return urlBuilder;
    }

    /**
     * Stores how far the local clock runs ahead of the server, in seconds: local seconds minus the
     * X-Server-Unix value, so local 1000 and server 990 give 10, and a slow local clock gives a
     * negative offset. Any failure, such as a non-numeric header, is logged and swallowed so the
     * token request itself is unaffected.
     */
    public static void updateServerTimeOffset(PuffConfig puffConfig, HttpURLConnection connection) {
        try {
            Map<String, List<String>> headers = connection.getHeaderFields();
            if (headers != null) {
                String serverTime = "X-Server-Unix";
                List<String> values = headers.get(serverTime);
                if (values != null && !values.isEmpty()) {
                    // Only the first value of the header is used.
                    long serverUnix = Long.parseLong(values.get(0));
                    int timeOffset = (int) (System.currentTimeMillis() / 1000L - serverUnix);
                    // The offset is kept only on the first attempt, when retryCount is 0; later
                    // attempts just log it.
                    if (puffConfig.retryCount == 0) {
                        puffConfig.timeOffset = timeOffset;
                    }
                    PuffLogger.debugFormat("请求获得 timeOffset : %d ", timeOffset);
                }
            }
        } catch (Throwable throwable) {
            PuffLogger.errorFormat("setServerTimeOffset error : %s ", throwable.getMessage());
        }
    }

    @Override
    public final String getName() {
        return "MTPrepareToken";
    }

    @Override
    public final List<FileCacheManager.CacheEntry> fetchTokens(final PuffUploadTask uploadTask, int count) throws Exception {
        final PuffBean puffBean = uploadTask.bean;
        // LinkedHashMap keeps insertion order, which fixes both the order of values fed to the
        // signature and the order of the query parameters.
        Map<String, String> queryMap = new LinkedHashMap<>();
        queryMap.put("app", puffBean.module);
        queryMap.put("type", puffBean.fileType.tag);
        queryMap.put("count", String.valueOf(count));
        queryMap.put("version", "1.1.11.0");
        String str = "";
        Context context = AppContextHolder.context;
        // app_version is sent only when an app context is available; if the package lookup fails
        // it is sent as an empty string.
        if (context != null) {
            String appVersion = str;
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                // ignored
            }
            queryMap.put("app_version", appVersion);
        }

        String supportS3Str = "false";
        // support_s3_upload is true only when the AWS uploader class is available after
        // initUploader; if initialisation throws it stays false and the request still goes ahead.
        try {
            AwsUploaderHolder.initUploader();
            boolean supportS3 = AwsUploaderHolder.uploaderClass != null;
            String s3Str = String.valueOf(supportS3);
            supportS3Str = s3Str;
        } catch (Exception e) {
            PuffLogger.log(Log.ERROR, e, "aws uploader create failed");
        }
        queryMap.put("support_s3_upload", supportS3Str);
        String suffix = str;
        // suffix falls back to the empty string when the bean has no module.
        String getModule = puffBean.getModule();
        if (getModule != null) {
            suffix = getModule;
        }
        queryMap.put("suffix", suffix);
        queryMap.put("platform", "android");

        Object accessTokenObj = uploadTask.bean.option.extraData.get("accessToken");
        // String.valueOf turns a null token into the text null, so the null check below is what
        // keeps it out of the signature.
        String accessTokenStr = String.valueOf(accessTokenObj);
        String[] paramValue;
        // The signed values are the query values in insertion order, followed by the access token
        // when there is one; the token itself travels as a header, not in the query.
        if (accessTokenObj != null && !TextUtils.isEmpty(accessTokenStr)) {
            paramValue = new String[queryMap.size() + 1];
            paramValue[queryMap.size()] = accessTokenStr;
        } else {
            paramValue = new String[queryMap.size()];
        }
        int i = 0;
        for (String valueStr : queryMap.values()) {
            paramValue[i] = valueStr;
            i++;
        }
        String sigEntityStr = "upload/policy";

        // Signing happens before sig, sigTime and sigVersion are added, so those three are sent in
        // the query but are not among the signed values.
        SigEntity sigEntity = SigEntity.generatorSig(sigEntityStr, paramValue, A_KEY);
        queryMap.put("sig", sigEntity.sig);
        queryMap.put("sigTime", sigEntity.sigTime);
        queryMap.put("sigVersion", sigEntity.sigVersion);
        final PuffConfig puffConfig = uploadTask.manager.config;
        final PuffOption option = uploadTask.bean.option;
        final PuffStatistics statistics = uploadTask.statistics;
        // The cast expects a String or null in extraData under accessToken.
        final String accessToken = (String) option.extraData.get("accessToken");

        int connectTimeoutMillis = (int) puffConfig.connectTimeoutMillis;
        int writeTimeoutMillis = (int) puffConfig.writeTimeoutMillis;

        String strategyUrl = null;
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        int statusCode = -1;
        Throwable error = null;
        String response;
        try {
            String customUrl = null;
            final StringBuilder out;
            if (TextUtils.isEmpty(customUrl)) {
                // The task's uploadCount, not the count argument, chooses the host, so a failed
                // attempt that incremented it sends the next one to the other host.
                out = buildStrategyUrl(puffConfig, uploadTask.uploadCount.get());
            } else {
                out = new StringBuilder(customUrl);
            }
            // The base already ends in '/', so the path follows the host directly.
            out.append(sigEntityStr);
            if (!queryMap.isEmpty()) {
                out.append("?");
                for (Map.Entry<String, String> entry : queryMap.entrySet()) {
                    String key = entry.getKey();
                    out.append(key);
                    // Values are URL-encoded as UTF-8; keys are appended as they are.
                    out.append("=").append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    out.append("&");
                }
                // Drops the trailing '&' left by the loop.
                out.deleteCharAt(out.length() - 1);
            }
            strategyUrl = out.toString();

            PuffLogger.debugFormat("strategy url : %s", strategyUrl);

            URL url = new URL(strategyUrl);
            // Uses the first proxy the default ProxySelector offers for this URI, or a direct
            // connection when it offers none.
            List<Proxy> proxyList = ProxySelector.getDefault().select(URI.create(strategyUrl));
            Proxy proxy;
            if (proxyList != null && proxyList.size() > 0) {
                proxy = proxyList.get(0);
            } else {
                proxy = Proxy.NO_PROXY;
            }
            connection = (HttpURLConnection) url.openConnection(proxy);
            connection.setRequestMethod("GET");
            connection.addRequestProperty("Access-Token", accessToken);
            connection.setConnectTimeout(connectTimeoutMillis);
            // The config's write timeout serves as the read timeout for this GET.
            connection.setReadTimeout(writeTimeoutMillis);
            connection.setDoOutput(false);
            connection.connect();
            // getResponseCode sends the request and reads the status; the status is kept for the
            // statistics step even if later steps fail.
            statusCode = connection.getResponseCode();
            updateServerTimeOffset(puffConfig, connection);
            InputStream inputStream;
            // getInputStream throws on error statuses, so the error stream is read instead to keep
            // the server's message for the HttpException; only when there is none is the original
            // error rethrown.
            try {
                inputStream = connection.getInputStream();
            } catch (Throwable throwable1) {
                PuffLogger.debugFormat("请求token 的时候发生读取流异常! error: %s", throwable1.toString());

                InputStream errorStream = connection.getErrorStream();
                if (errorStream == null) {
                    throw throwable1;
                }
                inputStream = errorStream;
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String line;
            // Lines are joined without separators, which leaves the JSON text parseable.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            response = builder.toString();
            PuffLogger.debug("Token Response length:" + response.length());
            // Any status other than 200 fails, even when the body was read.
            if (connection.getResponseCode() != 200) {
                PuffLogger.warn("Puff token response code: " + connection.getResponseCode());
                throw new HttpException(strategyUrl, connection.getResponseCode(), response);
            }

            // A 200 reply still counts as a failure when its body contains err_msg, reported with
            // code -102.
            if (response.contains("err_msg")) {
                throw new HttpException(strategyUrl, -102, response);
            }
        } catch (Throwable throwable) {
            // Incrementing uploadCount flips count % 2 in buildStrategyUrl, so the next attempt
            // targets the other host of the pair.
            uploadTask.uploadCount.incrementAndGet();
            error = throwable;
            PuffLogger.debug(throwable);
            // Errors that PuffErrors.statusCodeOf maps to 1 are rethrown as an HttpException with
            // code -1 and the original error's text.
            if (PuffErrors.statusCodeOf(throwable) == 1) {
                throw new HttpException(strategyUrl, -1, throwable.toString());
            }
            throw throwable;
        } finally {
            // Runs on success and failure; the step records the status (-1 if none was read), the
            // error message or no, and the timeouts in force.
            statistics.addStep(new DeviceIdInfo("MTPrepareToken.requestStrategy(httpCode:" + statusCode
                    + ",exception:" + (error != null ? error.getMessage() : "no")
                    + ",timeoutConfig:connect=" + connectTimeoutMillis + ",read=" + writeTimeoutMillis + ")"));
            // Close failures are only logged, so they never replace the request's own outcome.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Throwable throwable2) {
                PuffLogger.error(throwable2);
            }
        }

        // Each array element with an order list becomes one cache entry; elements without it are
        // skipped, and an empty array yields an empty list.
        final List<FileCacheManager.CacheEntry> puffTokens = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                JSONObject strategy = jsonArray.getJSONObject(i2);
                String orderKey = "order";
                JSONArray serverOrder = strategy.optJSONArray(orderKey);
                if (serverOrder != null) {
                    List<Puff.Token> tokens = new ArrayList<>();
                    // Tokens are built in the order the server lists its provider names; a name
                    // with no matching config object is skipped.
                    for (int i3 = 0; i3 < serverOrder.length(); i3++) {
                        final String server = serverOrder.optString(i3);
                        final JSONObject serverConfig = strategy.optJSONObject(server);
                        if (serverConfig != null) {
                            final Puff.Token token = new Puff.Token();
                            token.key = serverConfig.optString("key");

                            String serverTokenKey = "token";
                            // A plain token string wins; the credentials object is read only when
                            // no token field exists.
                            if (serverConfig.has(serverTokenKey)) {
                                token.token = serverConfig.getString(serverTokenKey);
                            } else {
                                String credentialKey = "credentials";
                                JSONObject credentials = serverConfig.optJSONObject(credentialKey);
                                if (credentials != null) {
                                    String credentialsAKKey = "access_key";
                                    final String accessKey = credentials.optString(credentialsAKKey);
                                    String credentialsSKKey = "secret_key";
                                    final String secretKey = credentials.optString(credentialsSKKey);
                                    String credentialsSTKey = "session_token";
                                    final String sessionToken = credentials.optString(credentialsSTKey);
                                    TokenCredentials tokenCredentials = new TokenCredentials();
                                    tokenCredentials.accessKey = accessKey;
                                    tokenCredentials.secretKey = secretKey;
                                    tokenCredentials.sessionToken = sessionToken;
                                    token.credentials = tokenCredentials;
                                }
                            }

                            String accessUrlKey = "access_url";
                            token.accessUrl = serverConfig.optString(accessUrlKey);

                            String bucketKey = "bucket";
                            token.bucketName = serverConfig.optString(bucketKey);
                            long now = System.currentTimeMillis();
                            String ttlKey = "ttl";
                            // ttl is read as seconds from now: ttl 3600 read at time t gives t +
                            // 3600000; a missing ttl gives the current time.
                            token.expireTimeMillis = serverConfig.optLong(ttlKey) * 1000L + now;

                            String urlKey = "url";
                            final String serverUrl = serverConfig.optString(urlKey);
                            String backupUrlKey = "backup_url";
                            final String backupUrl = serverConfig.optString(backupUrlKey);
                            final String quicKey = "quic_url";
                            final String quicUrl = serverConfig.optString(quicKey);
                            final String fopKey = "fop_url";
                            final String fopUrl = serverConfig.optString(fopKey);

                            final String dataKey = "data";
                            final String data = serverConfig.optString(dataKey);
                            Puff.Server puffServer = new Puff.Server(server, quicUrl, serverUrl, backupUrl, fopUrl);
                            String fsizeLimitKey = "fsizeLimit";
                            // fsizeLimit is stored as uploadOffset below, clamped to 0 when
                            // negative.
                            final long uploadOffset = serverConfig.optLong(fsizeLimitKey, 0L);
                            String chunksizeKey = "chunk_size";
                            final long chunkSize = serverConfig.optInt(chunksizeKey, 0);
                            String thresholdKey = "threshold_size";
                            final long thresholdSize = serverConfig.optInt(thresholdKey, 0);
                            String blockSizeKey = "block_size";
                            final long blockSize = (long) serverConfig.optInt(blockSizeKey, 0);
                            String threadNumKey = "thread_num";
                            final int threadNum = serverConfig.optInt(threadNumKey, 0);
                            String isPublicKey = "is_public";
                            final boolean isPublic = serverConfig.optBoolean(isPublicKey, false);
                            String regionKey = "region";
                            final String region = serverConfig.optString(regionKey);
                            String useVirtualHostKey = "use_virtual_host";
                            final boolean useVirtualHost = serverConfig.optBoolean(useVirtualHostKey, true);
                            String strategyKey = "retry_strategy";
                            JSONObject retryStrategy = serverConfig.optJSONObject(strategyKey);
                            // These three token fields are set only when retry_strategy is
                            // present; otherwise they keep their defaults.
                            if (retryStrategy != null) {
                                String enableKey = "retryEnable";
                                token.refreshing = retryStrategy.optBoolean(enableKey);
                                String countKey = "retryCount";
                                token.uploadCount = retryStrategy.optInt(countKey);
                                String intervalKey = "retryInterval";
                                token.failCount = retryStrategy.optInt(intervalKey);
                            }

                            String cacheKey = "enable_s3_local_cache";

                            // quicEnabled is assigned only when the key exists, so an absent key
                            // leaves the token's own default.
                            if (serverConfig.has(cacheKey)) {
                                token.quicEnabled = serverConfig.optBoolean(cacheKey, false);
                            }

                            String gcsProvider = "gcs";
                            String azureProvider = "azure";

                            puffServer.virtualHost = data;
                            final HashMap<String, String> header = new HashMap<>(6);
                            boolean googleServer = server.equals(gcsProvider);
                            // Custom headers are copied only for the gcs and azure providers and
                            // only when a header object exists; otherwise puffServer.headers is
                            // left unset.
                            if (googleServer || server.equals(azureProvider)) {
                                String headerKey = "header";
                                JSONObject headers = serverConfig.optJSONObject(headerKey);
                                if (headers != null) {
                                    Iterator<String> keys = headers.keys();
                                    while (keys.hasNext()) {
                                        String headerName = keys.next();
                                        String headerString = headers.optString(headerName);
                                        header.put(headerName, headerString);
                                    }
                                    puffServer.headers = header;
                                }
                            }

                            // is_public sets useHttps and defaults to false when absent.
                            puffServer.useHttps = isPublic;
                            puffServer.region = region;

                            puffServer.uploadOffset = uploadOffset < 0L ? 0L : uploadOffset;
                            // Zero, negative or missing chunk and threshold sizes fall back to
                            // 262144 and 524288.
                            puffServer.chunkSize = chunkSize > 0L ? chunkSize : 262144L;
                            puffServer.thresholdSize = thresholdSize > 0L ? thresholdSize : 524288L;

                            String qiniuName = "qiniu";
                            String mtyunName = "mtyun";
                            boolean isQiniu = qiniuName.equals(puffServer.name);
                            // qiniu and mtyun always get 4194304 as maxChunkSize; other providers
                            // use block_size when positive, else the same value.
                            if (isQiniu || mtyunName.equals(puffServer.name)) {
                                puffServer.maxChunkSize = 4194304L;
                            } else {
                                puffServer.maxChunkSize = blockSize > 0 ? blockSize : 4194304L;
                            }

                            int retryCount = 4;
                            // thread_num, when positive, becomes the server's retryCount;
                            // otherwise it is 4.
                            puffServer.retryCount = threadNum > 0 ? threadNum : retryCount;
                            puffServer.useVirtualHost = useVirtualHost;

                            String connTimeoutKey = "connect_timeout";
                            String sockTimeoutKey = "socket_timeout";

                            long oneSecond = 1000L;
                            long defaultConnTimeout = 5000L;
                            long defaultSockTimeout = 30000L;

                            // Timeouts arrive in seconds and become milliseconds: connect_timeout
                            // 10 gives 10000, while a missing or non-positive value falls back to
                            // 5000 for connect and 30000 for socket.
                            long serverConnectTimeoutMillis = serverConfig.optLong(connTimeoutKey) * oneSecond;
                            long socketTimeoutMillis = serverConfig.optLong(sockTimeoutKey) * oneSecond;

                            puffServer.connectTimeoutMillis = serverConnectTimeoutMillis > 0L ? serverConnectTimeoutMillis : defaultConnTimeout;
                            puffServer.writeTimeoutMillis = socketTimeoutMillis > 0L ? socketTimeoutMillis : defaultSockTimeout;

                            token.server = puffServer;
                            tokens.add(token);
                        }
                    }
                    Puff.Token[] tokenArray = tokens.toArray(new Puff.Token[tokens.size()]);
                    FileCacheManager.CacheEntry cacheEntry = new FileCacheManager.CacheEntry(tokenArray);
                    // Each entry records the config's logging flag at fetch time.
                    cacheEntry.enableLog = uploadTask.manager.config.enableLog;
                    puffTokens.add(cacheEntry);
                }
            }
        } catch (Throwable throwable3) {
            // Parsing errors, such as a reply that is not a JSON array, are logged and rethrown,
            // so no partial list is returned.
            PuffLogger.error(throwable3);
            throw throwable3;
        }
        PuffLogger.debugFormat("请求获得token 数量: %d", puffTokens.size());

        return puffTokens;
    }
}
