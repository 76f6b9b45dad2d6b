/*
 * Wraps the rest of an upload interceptor chain in a retry loop. It runs the downstream chain once
 * and then checks each response. A success, a null response or a cancellation ends the loop.
 * Errors flagged rescueMe are handled by step: at the token step, cached tokens are cleared and
 * the upload is retried; at the upload step, it either retries on the same server or moves to the
 * next one. Any other error returns at once. Before each retry it waits for the network,
 * increments failCount and re-enters the chain at the same index. The task's state and server
 * fields are read and written while locked on the task.
 */
package interceptor;

import upload2.PuffFileMd5Config;
import com.renvozo.puff.Puff.PuffResponse;
import com.renvozo.puff.Puff.Server;
import com.renvozo.puff.Puff.Token;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffUploadTask;
import com.renvozo.puff.interceptor.PuffCommand;

import app.AppContextHolder;
import app.upload3.BlockRecordStore;
import cache.FileCacheManager;
import error.DeviceIdInfo;
import cache.FileCache;
import app.log2.PuffLogger;
import network.NetworkChecker;
import upload2.PuffFileUtils;
import upload2.PuffStatistics;

import java.io.File;
import java.util.ArrayList;

public final class RetryUploadInterceptor implements PuffInterceptor {
    @Override
    public final String getName() {
        return "RetryUpload";
    }

    @Override
    public final void onHandleCommand(InterceptorChain interceptorChain, PuffCommand puffCommand) {
        PuffLogger.debug("onHandleCommand RetryUpload ");
    }

    @Override
    public final PuffResponse onError(Throwable e) {
        return null;
    }

    @Override
    public final PuffResponse intercept(InterceptorChain chain) throws Exception {
        PuffLogger.debug("RetryUpload start");
        ArrayList<PuffInterceptor> puffInterceptors = chain.interceptors;
        PuffUploadTask puffUploadTask = chain.task;
        // Captured so that every retry rebuilds a chain starting at the same position in the
        // interceptor list as the first attempt.
        int chainIndex = chain.index;
        PuffBean puffBean = puffUploadTask.bean;
        PuffStatistics puffStatistics = puffUploadTask.statistics;
        int loopCount = 0;

        puffStatistics.addStep(new DeviceIdInfo("RetryUpload.onIntercept()"));
        synchronized (puffUploadTask) {
            // The task's state is reset to 0 before the first attempt. The upload-error branch
            // later reads it as the token use count.
            puffUploadTask.state = 0;
        }
        PuffResponse response = chain.proceed(puffUploadTask);
        while (true) {
            if (response != null) {
                PuffLogger.debug("PuffStatics response ==== " + response.statusCode);
            }
            // Counts the responses checked. After the tenth retry the loop breaks, so there is one
            // first run plus up to ten retries.
            loopCount++;
            PuffStatistics puffStatistics2 = puffUploadTask.statistics;
            int defaultValue = PuffFileUtils.DEFAULT_VALUE;

            String serverName = null;
            if (puffUploadTask.getCurrentServer() != null) {
                if (puffUploadTask.getCurrentServer().server != null) {
                    serverName = puffUploadTask.getCurrentServer().server.name;
                }
            }
            puffStatistics2.quicFailOver = false;
            // Statistics are updated for every response before the retry decision is made.
            puffStatistics2.updateResult(response);
            puffStatistics2.recordClientError(response, serverName);
            if (puffUploadTask.cancelled) {
                puffStatistics.result = -3;
            }
            if (response != null && response.error != null) {
                PuffLogger.debugFormat("上传发生错误，错误信息: %s", response.error);
            }

            // Treated as not failed when the response is null, successful or cancelled.
            boolean isNotFailed = response == null || response.isSuccess() || puffUploadTask.cancelled;
            boolean notS3Failed = false;
            try {
                // The nested checks give a null name when there is no current server or it has no
                // server. Any exception is swallowed and notS3Failed stays false.
                String name = puffUploadTask.getCurrentServer() == null ? null : puffUploadTask.getCurrentServer().server == null ? null : puffUploadTask.getCurrentServer().server.name;
                if ("oss".equals(name) || "hw-s3".equals(name)) {
                    if (response != null && response.isSuccess()) {
                        notS3Failed = true;
                    }
                }
            } catch (Throwable e) {}
            PuffLogger.debug("RetryUpload isNotFailed = " + isNotFailed + " , notS3Failed = " + notS3Failed);
            if (isNotFailed || notS3Failed) {
                // A step is recorded only when the loop ends on a null response or a cancellation,
                // not on a clean success.
                if (!(response != null && response.isSuccess() && !puffUploadTask.cancelled)) {
                    PuffLogger.debug("RetryUpload.onIntercept() 终止循环 1，(response == null) ?  " + (response == null));
                    StringBuilder message = new StringBuilder().append("RetryUpload.onIntercept() , 终止循环 1: (response == null) ? ").append(response == null).append(", isSuccess: ");
                    message.append(response != null ? String.valueOf(response.isSuccess()) : "null").append(", notS3Failed: ").append(notS3Failed).append(", isCancelled: ").append(puffUploadTask.cancelled);
                    puffStatistics.addStep(new DeviceIdInfo(message.toString()));
                }

                return response;
            } else if (response.error != null && response.error.rescueMe) {

                //Token失败，清除缓存重试，上传失败走云灾备
                if ("token".equals(response.error.step)) {
                    // token 节点附加统计
                    PuffStatistics puffStatistics3 = puffUploadTask.statistics;
                    // Only the first token failure stamps the token end time.
                    if (puffStatistics3.tokenEndTimeMillis == 0) {
                        puffStatistics3.tokenEndTimeMillis = System.currentTimeMillis();
                    }
                    // A token retry happens only while repeatCount is at most 1 and a current
                    // server exists. Otherwise the response stays non-null and is returned as not
                    // retryable.
                    if (puffUploadTask.repeatCount.get() > 1 || puffUploadTask.getCurrentServer() == null) {
                        PuffLogger.debug("重试超过次数或者token为空，直接返回响应结果，currentToken = " + puffUploadTask.getCurrentServer());
                    } else {
                        PuffBean puffBean2 = puffUploadTask.bean;
                        PuffLogger.debugFormat("检查到 Token 环节有异常发生，我们清空缓存重试! 错误信息: %s", response.error);
                        FileCacheManager cacheManager = FileCacheManager.getInstance();
                        // Clears cached entries for the bean's file type and module, then empties
                        // the server list and resets the index. Nulling the response marks the
                        // failure as retryable.
                        cacheManager.clear(puffBean2.fileType, puffBean2.module, puffBean2.getModule());
                        synchronized (puffUploadTask) {
                            puffUploadTask.servers = new Token[0];
                            puffUploadTask.serverIndex = 0;
                            response = null;
                        }
                    }
                } else if ("upload".equals(response.error.step)) {
                    // Upload 环节有异常发生，检查是否需要走云灾备
                    Token currentToken = puffUploadTask.getCurrentServer();
                    // For status 701, the resumable-upload records and the cache file keyed by the
                    // bean, token key and dispatcher are deleted. This happens only when the
                    // server has both a client and a dispatcher.
                    if (701 == response.statusCode) {
                        Server server = currentToken.server;
                        PuffFileMd5Config dispatcher = server.dispatcher;
                        FileCache fileCache = server.client;
                        if (!(fileCache == null || dispatcher == null)) {
                            String cacheKey = PuffFileUtils.buildCacheKey(puffUploadTask.bean, currentToken.key, dispatcher);
                            BlockRecordStore.deleteRecords(AppContextHolder.context, cacheKey);
                            new File(fileCache.directory, FileCache.fileNameFor(cacheKey)).delete();
                        }
                    }
                    // 获取下一次管理的token
                    int tokenUseCount = 0;
                    synchronized (puffUploadTask) {
                        tokenUseCount = puffUploadTask.state;
                    }
                    int tokenNumber = 0;
                    Token nextToken;
                    // A token that has been used more than once is dropped: the state and strategy
                    // are reset and serverIndex advances. For example, with state 2 the index
                    // moves from 0 to 1 and nextToken becomes the server at that position.
                    // Otherwise the same server is kept.
                    if (tokenUseCount > 1) {
                        Token token = null;
                        synchronized (puffUploadTask) {
                            puffUploadTask.state = 0;
                            puffUploadTask.strategy = null;
                            puffUploadTask.serverIndex++;
                            token = puffUploadTask.getCurrentServer();
                        }
                        nextToken = token;
                    } else {
                        nextToken = puffUploadTask.getCurrentServer();
                    }
                    // Logs whether nextToken exists, the server count (-1 when the array is null)
                    // and the current index. tokenNumber is reused for the index.
                    if (puffUploadTask.statistics != null) {
                        PuffStatistics puffStatistics4 = puffUploadTask.statistics;
                        StringBuilder builder = new StringBuilder("handleUploadError()【 nextToken: ");
                        builder.append(nextToken == null ? "null" : "notNull").append(" , tokenSize: ");
                        Token[] tokenArr2 = null;
                        synchronized (puffUploadTask) {
                            tokenArr2 = puffUploadTask.servers;
                        }
                        if (tokenArr2 != null) {
                            Token[] tokenArr3 = null;
                            synchronized (puffUploadTask) {
                                tokenArr3 = puffUploadTask.servers;
                            }
                            tokenNumber = tokenArr3.length;
                        } else {
                            tokenNumber = -1;
                        }
                        StringBuilder builder2 = builder.append(tokenNumber).append(" , index: ");
                        synchronized (puffUploadTask) {
                            tokenNumber = puffUploadTask.serverIndex;
                        }
                        builder2.append(tokenNumber).append(" 】");
                        puffStatistics4.addStep(new DeviceIdInfo(builder.toString()));
                    }
                    // Status -20005 keeps the response, so the loop returns it without retrying.
                    if (-20005 == response.statusCode) {
                        PuffLogger.debug("文件超限，直接返回结果");
                    } else {
                        // 如果当前不可用Token和下一次使用的Token为同一个，则原地重试；否则走云灾备
                        if (currentToken == nextToken) {
                            PuffLogger.debug("execute stage Token原地重试");
                            response = null;
                        } else if (nextToken != null) {
                            PuffLogger.debug("execute stage 检查到上传环节异常，走云灾备!");
                            Server server2 = currentToken.server;
                            PuffFileMd5Config dispatcher2 = server2.dispatcher;
                            FileCache fileCache2 = server2.client;
                            if (!(fileCache2 == null || dispatcher2 == null)) {
                                String cacheKey2 = PuffFileUtils.buildCacheKey(puffUploadTask.bean, currentToken.key, dispatcher2);
                                BlockRecordStore.deleteRecords(AppContextHolder.context, cacheKey2);
                                new File(fileCache2.directory, FileCache.fileNameFor(cacheKey2)).delete();
                            }
                            response = null;
                        }
                    }
                }
                // A non-null response at this point means no retry path was chosen.
                if (response != null) {
                    puffStatistics.addStep(new DeviceIdInfo("RetryUpload.onIntercept() 终止循环 2: 无法进行重试"));
                    return response;
                }
                long currentTimeMillis = System.currentTimeMillis();
                // failCount is incremented before the wait and then reported to the task callback
                // as the retry number.
                puffUploadTask.failCount.addAndGet(1);
                // The bean's configured callback is used as the network wait when one is set,
                // otherwise NetworkWaiter is used. Either way, onDone blocks this thread before
                // the retry.
                PuffOption.Callback puffCallback = puffBean.option.config == null ? new NetworkWaiter() : puffBean.option.config;
                PuffLogger.debug("重试前的网络等待...");
                puffCallback.onDone();
                Integer retryCount = puffUploadTask.failCount.get();
                String fileName = puffBean.resource.getLocation();
                int usedCount = 0;
                synchronized (puffUploadTask) {
                    usedCount = puffUploadTask.state;
                }
                PuffLogger.debugFormat("上传云灾备重试,重试次数第%d次,文件[%s], token使用%d次", retryCount, fileName, usedCount);
                puffUploadTask.callback.onUploadRetryWhenFailed(puffUploadTask.failCount.get());
                long currentTimeMillis2 = System.currentTimeMillis();
                puffStatistics.addStepTime(new DeviceIdInfo("RetryUpload, start 云灾备(准备耗时) :【 " + (currentTimeMillis2 - currentTimeMillis) + " 】"));
                // The new chain shares the interceptor list and the task, and its index is set
                // back to where this interceptor's chain stood.
                InterceptorChain nextChain = new InterceptorChain(puffInterceptors, puffUploadTask);
                nextChain.index = chainIndex;
                response = nextChain.proceed(chain.task);
                if (puffUploadTask.cancelled) {
                    puffStatistics.result = -3;
                }
                puffStatistics.addStepTime(new DeviceIdInfo("RetryUpload, end 云灾备(真实耗时) :【 " + (System.currentTimeMillis() - currentTimeMillis2) + " 】"));

                // 最多重试 10 轮
                if (response == null || puffUploadTask.cancelled || loopCount >= 10) {
                    // Breaking here returns the latest response without running the checks above
                    // again. A null response after a retry also ends the loop.
                    break;
                }
            } else {
                // Any error without the rescueMe flag is returned immediately, because otherwise
                // the loop would never end.
                PuffLogger.debug("未知错误，不重试，必须 break 出去，否则就死循环了 ! response=" + response);
                puffStatistics.addStep(new DeviceIdInfo("RetryUpload.onIntercept() 终止循环 3: 未知错误"));
                return response;
            }
        }
        return response;
    }

    /**
     * When the network is down, polls connectivity up to four times at 500 ms intervals and
     * returns as soon as a connection is seen. After about two seconds it returns regardless of
     * the outcome. An interrupted sleep is logged and polling continues.
     */
    public static final class NetworkWaiter implements PuffOption.Callback {
        @Override
        public final void onDone() {
            if (!NetworkChecker.isConnected()) {
                for (int i = 0; i < 4; i++) {
                    try {
                        Thread.sleep(500);
                    } catch (Throwable e) {
                        PuffLogger.warn(e);
                    }
                    if (NetworkChecker.isConnected()) {
                        return;
                    }
                }
            }
        }
    }
}
