/*
 * Chooses the upload engine for a task, stores it in task.strategy and passes the task on. If the
 * bean names a listener class, one instance per simple class name is created reflectively and
 * reused. Otherwise an engine is built from the current server's name and cached under the
 * server's string form. The cache is guarded by the class monitor with a check, lock, check-again
 * pattern. The chosen server's chunk size, the token key and an upload mode are written to the
 * statistics.
 */
package interceptor;

import android.util.Log;
import app.AppContextHolder;
import upload2.PuffFileMd5Config;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffUploadTask;
import com.renvozo.puff.interceptor.PuffCommand;
import cache.FileCache;
import app.upload2.AwsUploaderHolder;
import app.upload2.UploadBeanListener;
import app.upload2.UploadEngine;
import app.upload2.UploadEngine.UploadCallback;
import app.upload2.UploaderImpl;
import upload.AzureUploader;
import fentarix.GoogleUploader;
import upload2.PuffStatistics;
import error.DeviceIdInfo;
import app.log2.PuffLogger;

import java.io.File;
import java.util.HashMap;

/**
 * 上传前准备 uploader
 */
public class PrepareUploaderInterceptor implements PuffInterceptor {
    @Override
    public String getName() {
        return "PrepareUploader";
    }

    /**
     * Maps a listener class's simple name or a server string to its engine. Reads and writes
     * happen under the PrepareUploaderInterceptor.class monitor.
     */
    public volatile HashMap<String, UploadEngine> uploaderCache = new HashMap<>();

    /**
     * 初始化server 的 缓存目录和队列
     */
    public static void prepareCacheDir(Puff.Server server) throws Exception {
        // Same set-up as initTokenPaths in the token stage, but the dispatcher is named after the
        // server alone. A server already prepared there keeps its values.
        File dir;
        FileCache cache = server.client;
        String name = server.name;
        if (cache == null) {
            dir = new File(new File(AppContextHolder.context.getCacheDir(), "PuffCaches"), name);
            if (!dir.exists()) {
                dir.mkdirs();
                dir.mkdir();
            }
            cache = new FileCache(dir.getAbsolutePath());
            server.client = cache;
        }
        if (server.dispatcher == null) {
            server.dispatcher = new PuffFileMd5Config(name);
        }
    }

    @Override
    public final void onHandleCommand(InterceptorChain rootChain, PuffCommand command) {
        PuffLogger.debug("onHandleCommand PrepareUploader ");
    }

    /**
     * 错误处理
     */
    @Override
    public final Puff.PuffResponse onError(Throwable throwable) {
        // Any failure while finding an engine is reported with the fixed code -20003.
        Puff.PuffError puffError = new Puff.PuffError(
                "upload",
                "Some error have occurred when we find uploader.",
                -20003
        );
        return new Puff.PuffResponse(puffError);
    }

    @Override
    public final Puff.PuffResponse intercept(InterceptorChain chain) throws Exception {
        PuffLogger.debug("PrepareUploader start");
        long startTime = System.currentTimeMillis();
        PuffUploadTask task = chain.task;
        Puff.Token token = task.getCurrentServer();
        PuffConfig config = task.manager.config;

        UploadEngine uploader = null;
        PuffStatistics statistics = task.statistics;
        if (task.bean.getTaskClass() != null) {
            Class<? extends UploadBeanListener> taskClass = task.bean.getTaskClass();
            UploadBeanListener listener = null;
            try {
                String name = taskClass.getSimpleName();
                // The second lookup inside the block covers another thread creating the same
                // instance between the two checks.
                listener = (UploadBeanListener) cachedUploader(name);
                if (listener == null) {
                    synchronized (PrepareUploaderInterceptor.class) {
                        listener = (UploadBeanListener) uploaderCache.get(name);
                        if (listener == null) {
                            // Needs an accessible no-arg constructor. A failure is only logged and
                            // leaves uploader null, which ends in error -20004.
                            listener = taskClass.newInstance();
                            uploaderCache.put(name, listener);
                        }
                    }
                }
                uploader = listener;
            } catch (Exception e) {
                PuffLogger.warn(e);
            }
            if (uploader != null) {
                // A cached listener engine is executed again for every task, with no callback, and
                // then told the bean is ready.
                uploader.execute(task, token.server, config, null);
                listener.onBeanReady(task.bean);
            }
        } else {// 默认上传
            String s = token.server.toString();
            // Default engines are keyed by the server's toString, so servers with equal string
            // forms share one engine.
            uploader = cachedUploader(s);
            if (uploader == null) {
                // 初始化uploader
                synchronized (PrepareUploaderInterceptor.class) {
                    uploader = uploaderCache.get(s);
                    if (uploader == null) {
                        /**
                         * 初始化队列
                         */
                        prepareCacheDir(token.server);

                        /**
                         * 创建uploader
                         */
                        uploader = createUploader(task, token.server, config);
                        // Only engines whose canRetry is true are cached; others are rebuilt for
                        // each task. A cached default engine is not executed again for later
                        // tasks.
                        if (uploader != null && uploader.canRetry()) {
                            uploaderCache.put(s, uploader);
                        }
                    }
                }
            }
        }
        statistics.addStep(new DeviceIdInfo(getName() + ".onIntercept()"));

        if (uploader != null) {
            // 设置上传信息
            task.strategy = uploader;
            Puff.Server server = token.server;
            statistics.chunkSize = server.chunkSize;
            statistics.fileKey = token.key;
            // Mode is 2 when the file is larger than the server's thresholdSize, otherwise 0. For
            // example, threshold 4194304 and a 5000000-byte file give 2.
            statistics.mode =
                    task.bean.fileSize > server.thresholdSize ? 2 : 0;
            statistics.addStepTime(new DeviceIdInfo(
                    getName() + ".onIntercept() :【 " + (System.currentTimeMillis() - startTime) + " 】"
            ));
            // 继续处理
            return chain.proceed(chain.task);
        }

        // Reached when no engine was found, e.g. an unlisted server name or a failed creation.
        Puff.PuffError puffError =
                new Puff.PuffError("upload", "We can not find uploader for " +
                        token,
                        -20004
                );
        return new Puff.PuffResponse(puffError);
    }


    /**
     * 根据server 创建 uploader
     * 指定 uploader 的 实现类
     */
    public final UploadEngine createUploader(
            PuffUploadTask task,
            Puff.Server server,
            PuffConfig config
    ) throws Exception
    {

        UploadEngine uploadEngine;
        String s = server.name;
        uploadEngine = null;
        // The server name selects the engine type, and unlisted names leave it null. For oss and
        // hw-s3 the class comes from AwsUploaderHolder and is built through its static create
        // method by reflection, with failures only logged.
        switch (s) {
            case "gcs":
                uploadEngine = new GoogleUploader();
                break;
            case "oss":
            case "hw-s3":
                try {
                    AwsUploaderHolder.initUploader();
                    Class clazz = AwsUploaderHolder.uploaderClass;
                    if (clazz != null) {
                        uploadEngine = (UploadEngine) clazz.getMethod("create").invoke(null);
                    }
                } catch (Exception e) {
                    PuffLogger.log(Log.ERROR, e, "aws uploader create failed");
                }
                break;
            case "azure":
                uploadEngine = new AzureUploader();
                break;
            case "mtyun":
            case "qiniu":
                uploadEngine = new UploaderImpl();
                break;
        }
        if (uploadEngine != null) {
            // createListener returns null here; a subclass can override it to pass a callback to
            // execute.
            UploadCallback listener = createListener();
            uploadEngine.execute(task, server, config, listener);
        }
        return uploadEngine;
    }

    public UploadCallback createListener() {
        return null;
    }

    private UploadEngine cachedUploader(String key) {
        synchronized (PrepareUploaderInterceptor.class) {
            return uploaderCache.get(key);
        }
    }
}
