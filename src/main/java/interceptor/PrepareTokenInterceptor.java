/*
 * Token stage of the upload chain and base class for token providers: a subclass supplies
 * fetchTokens, and this class caches the fetched tokens in the shared FileCacheManager under a key
 * built from file type, module and suffix. If the task has no current server, intercept reads a
 * cached token or requests a batch. It then prepares each server's cache directory and dispatcher,
 * installs the servers on the task and checks the file against the token's size limit. Finally it
 * increments the task state and proceeds. Commands prefetch tokens up to the configured connection
 * count. onError unwraps failures to their root cause and marks whether a retry is worthwhile.
 */
package interceptor;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import app.AppContextHolder;
import upload2.PuffFileMd5Config;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffResource;
import com.renvozo.puff.PuffUploadTask;
import com.renvozo.puff.error.FileSizeException;
import com.renvozo.puff.error.HttpException;
import com.renvozo.puff.error.TokenException;
import com.renvozo.puff.interceptor.PuffCommand;
import com.renvozo.puff.meitu.chunkcompse.ChunkComposePuffBean;
import cache.FileCacheManager;
import cache.FileCacheManager.CacheEntry;
import cache.FileCache;
import upload2.PuffStatistics;
import error.DeviceIdInfo;
import app.upload4.PuffErrors;
import app.log2.PuffLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * 获取token 环节拦截器  token相关接口
 * 实现该接口 需要继承该类
 */
public class PrepareTokenInterceptor implements PuffInterceptor {

    @Override
    public String getName() {
        return "PrepareToken";
    }

    /**
     * Lets only one task at a time run the token step, so two tasks missing a token do not both
     * read and fill the cache at once.
     */
    public final ReentrantLock tokenLock = new ReentrantLock();

    /**
     * Shared instance. Reads and writes of its token maps in this class are guarded by
     * synchronizing on this object.
     */
    public final FileCacheManager tokenCache = FileCacheManager.getInstance();

    @Override
    public final void onHandleCommand(InterceptorChain interceptorChain, PuffCommand command) {
        PuffLogger.debug("onHandleCommand PrepareToken.java");
        FileCacheManager tokenCache = this.tokenCache;
        // Same argument order (fileType, module, suffix) as in requestTokens, so both address the
        // same cached list.
        String tokenKey = FileCacheManager.buildKey(command.fileType, command.module, command.getModule());
        int tokenCoreSize;
        int currentCount;
        synchronized (tokenCache) {
            currentCount = 0;
            // 依次查两个缓存表，取第一个存在的列表大小
            for (int mapIndex = 0; mapIndex < 2; mapIndex++) {
                List<CacheEntry> list = (List) tokenCache.getTokenMap(mapIndex == 0).get(tokenKey);
                if (list != null) {
                    currentCount = list.size();
                    break;
                }
            }
        }
        PuffLogger.debug("onHandleCommand currentCount=" + currentCount);
        if (currentCount > 0) {
            // Only the entry findToken returns is checked. If it has expired, the whole cached
            // list for the key is removed and counted as empty.
            CacheEntry tokenItem = this.tokenCache.findToken(command.module, command.fileType, command.getModule(), false);
            // token 已过期则清空缓存
            if (tokenItem != null && tokenItem.expireTime < System.currentTimeMillis()) {
                this.tokenCache.removeTokens(command.fileType, command.module, command.getModule());
                currentCount = 0;
            }
        }
        int maxConnections = interceptorChain.task.manager.config.maxConnections;
        // Prefetch fills the gap up to maxConnections, e.g. maxConnections 3 with 1 cached token
        // gives a shortfall of 2.
        if (currentCount < maxConnections) {
            tokenCoreSize = maxConnections - currentCount;
        }
        else tokenCoreSize = 0;
        String s = command.module + "-" + command.fileType;
        if (tokenCoreSize > 0) {
            try {
                PuffLogger.debugFormat("[%s]执行 Token 预加载，需要补充请求的数量: %d", new Object[]{s, Integer.
                        valueOf(tokenCoreSize)});
                // One more than the shortfall is requested, so a shortfall of 2 asks for 3 tokens.
                tokenCoreSize += 1;
                requestTokens(interceptorChain.task, tokenCoreSize);
            } catch (Throwable e) {
                PuffLogger.error(e);
            }
        } else {
            PuffLogger.debugFormat("[%s]执行 Token 预加载,不过由于数量充足，不再请求。", new Object[]{s});
        }
        PuffLogger.debug("onHandleCommand PrepareToken.java complete.");
    }

    @Override
    public final Puff.PuffResponse onError(Throwable throwable) {
        // The error starts as retryable (rescueMe) with code 1; the checks below turn retry off
        // for certain failures.
        Puff.PuffError run = new Puff.PuffError();
        run.rescueMe = true;
        run.step = "token";
        run.code = 1;
        // Walks to the innermost cause, so the reported class, message and code come from the root
        // failure.
        while (true) {
            Throwable cause = throwable.getCause();
            if (cause == null) {
                break;
            }
            throwable = cause;
        }
        String str = throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            run.code = httpException.getResponseCode();
            run.message = "response(" + httpException.getResponseMessage() + "),url(" + httpException.getUrl() + ")";
            int responseCode = run.code;
            // HTTP 4xx responses are not retried; other HTTP codes keep rescueMe true.
            if (responseCode >= 400 && responseCode < 500) {
                run.rescueMe = false;
            }
        } else {
            run.code = PuffErrors.statusCodeOf(throwable);
        }
        // If no message was set, the root class name and message are used. A message that is set
        // and contains err_msg disables retry.
        if (TextUtils.isEmpty(run.message)) {
            run.message = str;
        } else if (run.rescueMe && run.message.contains("err_msg")) {
            run.rescueMe = false;
        }
        // Code -20005 is never retried.
        if (run.code == -20005) {
            run.rescueMe = false;
        }
        return new Puff.PuffResponse(run);
    }

    @Override
    public final Puff.PuffResponse intercept(InterceptorChain chain) throws Exception {
        // The lock covers the whole token step but is released before proceed, so later stages of
        // this task run without holding it.
        tokenLock.lock();
        try {
            PuffLogger.debug("PrepareToken start");
            long startTime = System.currentTimeMillis();
            PuffUploadTask task = chain.task;
            Puff.Token tokenServer = task.getCurrentServer();// 获取最新的token
            PuffStatistics statistics = task.statistics;
            statistics.addStep(new DeviceIdInfo(getName() + ".onIntercept()"));

            // 如果没有token , 说明还没能 发起过请求
            if (tokenServer == null) {
                statistics.tokenStartTimeMillis = System.currentTimeMillis();
                CacheEntry readOrRequestToken;
                try {
                    // The cache monitor is taken as well, because onHandleCommand reads the same
                    // maps without tokenLock.
                    synchronized (tokenCache) {
                        readOrRequestToken = readOrRequestToken2(task);// 获取token
                    }
                } finally {
                    // Records an end time even when reading or requesting throws; on success it is
                    // overwritten just below.
                    if (statistics.tokenEndTimeMillis == 0) {
                        statistics.tokenEndTimeMillis = System.currentTimeMillis();
                    }
                }
                statistics.tokenEndTimeMillis = System.currentTimeMillis();
                // Null means neither the cache nor a fresh request produced a token. The
                // TokenException goes through the chain to onError.
                if (readOrRequestToken == null) {
                    PuffBean puffBean = task.bean;
                    throw new TokenException(
                            "Tokens == null! suffix: " + puffBean.getModule() + ", path: " + puffBean.resource
                                    .getLocation());
                }
                PuffLogger.debugFormat(
                        "获得可用 token: %s",
                        new Object[]{readOrRequestToken.toString()}
                );
                /*
                    获取 server 的 缓存目录 和队列
                 */
                initTokenPaths(task.bean.module, readOrRequestToken.tokens);
                // Every server gets its cache directory and dispatcher before the tokens are
                // installed on the task.
                task.setServers(readOrRequestToken.tokens);
                // Read again after setServers, which decides the current server; still having none
                // is an error.
                tokenServer = chain.task.getCurrentServer();
                if (tokenServer == null) {
                    throw new TokenException("current Token is null.");
                }
                PuffBean puffBean2 = task.bean;
                // Chunk-compose beans skip the file existence and size checks.
                if (!(puffBean2 instanceof ChunkComposePuffBean)) {
                    checkFileSizeLimit(task.bean, tokenServer);
                }
            }
            PuffUploadTask task2 = chain.task;
            synchronized (task2) {
                // Incremented under the task monitor, the same monitor other stages use to read
                // servers and serverIndex.
                task2.state++;
            }
            statistics.addStepTime(new DeviceIdInfo(getName() + ".onIntercept() :【 " + (System.currentTimeMillis() - startTime) + " 】"));
        } finally {
            tokenLock.unlock();
        }
        // Outside the lock and the try, so later stages run unlocked and their errors are handled
        // by the chain, not here.
        return chain.proceed(chain.task);// 继续处理
    }

    /**
     * 核心代码：获取相关token
     */
    public final CacheEntry readOrRequestToken2(
            PuffUploadTask task
    ) throws Exception {
        // Returns the cached token for the bean's module, file type and suffix when getToken finds
        // one; otherwise requests maxConnections tokens. The call in intercept holds the
        // tokenCache monitor.
        PuffBean puffBean = task.bean;
        FileCacheManager tokenCache = this.tokenCache;
        PuffConfig config = task.manager.config;
        CacheEntry f = tokenCache.getToken(
                puffBean.module, puffBean.fileType, puffBean.getModule(), config.enableLog
        );
        PuffStatistics statistics = task.statistics;
        if (f == null) {
            PuffLogger.debugFormat(
                    "本地查无 %s 的 token 缓存,需要的文件后缀为 %s, 发起 token 请求!",
                    new Object[]{puffBean, puffBean.getModule()}
            );
            return requestTokens(task, task.manager.config.maxConnections);// 通过请求获取token
        }
        statistics.addStep(new DeviceIdInfo(
                getName() + ".readOrRequestToken(tokenItem is not null)"
        ));
        return f;
    }

    public final CacheEntry requestTokens(
            PuffUploadTask task,
            int count
    ) throws Exception {

        // From onHandleCommand this request runs without the cache monitor; from intercept it runs
        // with the monitor held.
        List<CacheEntry> fetchTokens = fetchTokens(task, count);// 获取token

        PuffBean bean = task.bean;
        PuffConfig config = task.manager.config;
        // A null config counts as enableLog false, which selects the map given by
        // getTokenMap(false).
        boolean enableLog = config != null && config.enableLog;
        FileCacheManager tokenCache = this.tokenCache;
        String module = bean.module;
        PuffFileType fileType = bean.fileType;
        String suffix = bean.getModule();
        String tokenKey = FileCacheManager.buildKey(fileType, module, suffix);
        /**
         * 添加到该模块的cache
         */
        for (CacheEntry entry : fetchTokens) {
            // Each fetched entry is tagged with the key of the list it joins.
            entry.key = tokenKey;
        }
        synchronized (tokenCache) {
            // New tokens are appended to this key's list in the map chosen by enableLog, and the
            // list is created on first use. The stored list is cast to LinkedList.
            LinkedList linkedList = (LinkedList) tokenCache.getTokenMap(enableLog).get(tokenKey);
            if (linkedList == null) {
                linkedList = new LinkedList();
                tokenCache.getTokenMap(enableLog).put(tokenKey, linkedList);
            }
            linkedList.addAll(fetchTokens);
        }
        // Returns whatever getToken now hands out for this key, which need not be one of the
        // tokens just fetched.
        CacheEntry tokenItem = tokenCache.getToken(bean.module, bean.fileType, bean.getModule(), task.manager.config.enableLog);
        return tokenItem;
    }

    public List<CacheEntry> fetchTokens(
            PuffUploadTask task,
            int count
    ) throws Exception {
        // The base implementation always throws; a subclass supplies the actual token request.
        throw new IllegalArgumentException("You must override this function!");
    }

    // 校验文件大小
    public static void checkFileSizeLimit(
            PuffBean puffBean, Puff.Token token) throws Exception {
        JSONObject token_;
        PuffResource puffResource = puffBean.resource;
        // File checks come first: a resource that is not ready, then a size of zero or less, each
        // throws before the token is examined.
        if(!puffResource.isReady()) {
            throw new FileNotFoundException(new StringBuilder("Upload File is not exists(valid) ! file path is:").append(puffResource.getLocation()).toString());
        } else {
            long fileSize = puffBean.fileSize;
            if(fileSize <= 0L) {
                throw new FileSizeException(new StringBuilder("upload file size(").append(fileSize).append(") , file path is:").append(puffResource.getLocation()).toString());
            } else {
                if(!TextUtils.isEmpty(token.token)) {
                    try {
                        // The token text from its last colon onward is Base64 URL-safe decoded and
                        // parsed as JSON, and the limit is read from its fsizeLimit field.
                        String e = token.token.substring(token.token.lastIndexOf(":"));
                        // If decoding or JSON parsing fails, the failure is only logged and the
                        // check is skipped.
                        String s = new String(Base64.decode(e, Base64.URL_SAFE));
                        token_ = new JSONObject(s);
                    } catch (Throwable thr) {
                        token_ = null;
                        PuffLogger.warn(thr);
                    }

                    if(token_ != null) {
                        // A missing field defaults to Long.MAX_VALUE, meaning no limit. For
                        // example, fsizeLimit 1048576 rejects a 2097152-byte file with
                        // FileSizeException.
                        long i = token_.optLong("fsizeLimit", 9223372036854775807L);
                        PuffLogger.debugFormat("Token 限制的文件大小: %d", new Object[]{Long.valueOf(i)});
                        if(fileSize > i) {
                            throw new FileSizeException(new StringBuilder("file size large than limit ").append(Formatter.formatFileSize(AppContextHolder.context, i)).toString());
                        }
                    }
                }

            }
        }
    }

    /**
     * For each token's server, creates the directory PuffCaches/<server name> under the app cache
     * dir with a FileCache for it, plus a dispatcher named module-serverName. Both are set only
     * where still null, so existing ones are kept. Every token must carry a server.
     */
    public static void initTokenPaths(
            String module,
            Puff.Token[] tokens
    ) throws Exception {
        Puff.Token[] c = tokens;
        for (Puff.Token token : c) {
            Puff.Server server = token.server;
            FileCache cache = server.client;
            String name = server.name;
            if (cache == null) {
                File file = new File(new File(AppContextHolder.context.getCacheDir(), "PuffCaches"), name);
                if (!file.exists()) {
                    file.mkdirs();
                    file.mkdir();
                }
                cache = new FileCache(file.getAbsolutePath());
                server.client = cache;
            }
            if (server.dispatcher == null) {
                server.dispatcher = new PuffFileMd5Config(module + "-" + name);
            }
        }
    }
}
