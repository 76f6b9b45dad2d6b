/*
 * Reorders the task's servers before upload so that those holding a resume record for this file
 * come first. It only runs while the task is at server index 0: it sorts a copy with
 * TokenComparator, writes the order back into the same array and reinstalls it. The comparator
 * scores each token once, 1 if a non-empty cache file for the bean and token key exists in that
 * server's FileCache and 0 otherwise.
 */
package interceptor;

import upload2.PuffFileMd5Config;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffUploadTask;
import com.renvozo.puff.interceptor.PuffCommand;
import cache.FileCache;
import upload2.PuffFileUtils;
import upload2.PuffStatistics;
import error.DeviceIdInfo;
import app.log2.PuffLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 重新上传 环节拦截器
 */
public final class ResumeUploadInterceptor implements PuffInterceptor {
    @Override
    public final String getName() {
        return "ResumeUpload";
    }

    @Override
    public final void onHandleCommand(InterceptorChain rootChain, PuffCommand command) {
        PuffLogger.debug("onHandleCommand ResumeUpload ");
    }

    @Override
    public final Puff.PuffResponse onError(Throwable throwable) {
        // The message is null when the throwable has none.
        Puff.PuffError puffError = new Puff.PuffError(
                "upload",
                throwable.getMessage(),
                1
        );
        return new Puff.PuffResponse(puffError);
    }

    @Override
    public final Puff.PuffResponse intercept(InterceptorChain chain) throws Exception {
        PuffLogger.debug("ResumeUpload start");
        long startTime = System.currentTimeMillis();
        PuffUploadTask task = chain.task;

        int tokenIndex;
        Puff.Token[] tokens;
        PuffBean puffBean = task.bean;
        PuffStatistics statistics = task.statistics;
        // servers and serverIndex are read together under the task monitor so both come from the
        // same state.
        synchronized (task) {
            tokens = task.servers;
            tokenIndex = task.serverIndex;
        }
        statistics.addStep(new DeviceIdInfo("ResumeUpload.onIntercept(tokenIndex is " + tokenIndex + ")"));

        // Only at index 0; a non-zero index leaves the existing order alone.
        if (tokenIndex == 0) {// 有断点缓存的 token 排在前面
            LinkedList linkedList = new LinkedList(Arrays.asList(tokens));
            Collections.sort(linkedList, new ResumeUploadInterceptor.TokenComparator(puffBean));
            // The list has the same size as the array, so toArray refills the original array in
            // place. Collections.sort is stable, so tokens with equal scores keep their relative
            // order.
            linkedList.toArray(tokens);
            task.setServers(tokens);// 重新设置了上传的servers
            PuffLogger.debugFormat("Token 重排序结果: %s", Arrays.toString(tokens));
        }

        long costTime = System.currentTimeMillis() - startTime;

        statistics.addStepTime(new DeviceIdInfo("ResumeUpload.onIntercept() :【 " + costTime + " 】"));
        return chain.proceed(task);
    }

    public final class TokenComparator implements Comparator {
        public final PuffBean bean;
        /**
         * Holds each token's score for one sort, so each cache file is read at most once.
         */
        public final HashMap<Puff.Token, Integer> scoreCache = new HashMap<>();

        public TokenComparator(PuffBean puffBean) {
            this.bean = puffBean;
        }

        public final int getCacheScore(Puff.Token token) {
            HashMap hashMap = scoreCache;
            Integer integer = (Integer) hashMap.get(token);
            if (integer == null) {
                Puff.Server server = token.server;
                int score = 0;
                // A token without a server, or whose server lacks a dispatcher or cache, scores 0.
                if (server == null) {
                    integer = 0;
                } else {
                    PuffFileMd5Config dispatcher = server.dispatcher;
                    FileCache fileCache = server.client;
                    if (dispatcher != null && fileCache != null) {
                        String buildCacheKey =
                                PuffFileUtils.buildCacheKey(bean, token.key, dispatcher);
                        File file = new File(fileCache.directory, FileCache.fileNameFor(buildCacheKey));
                        byte[] bArr = null;
                        FileInputStream fileInputStream = null;
                        int readCount = 0;
                        try {
                            // 缓存超过两天则删除
                            if (file.lastModified() + 172800000L < new Date().getTime()) {
                                file.delete();
                            } else {
                                // The whole file is read into a buffer of its length; an
                                // IOException leaves readCount at 0.
                                bArr = new byte[(int) file.length()];
                                fileInputStream = new FileInputStream(file);
                                readCount = fileInputStream.read(bArr);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Score 1 needs a non-zero read count and a non-empty buffer.
                        if (!(readCount == 0 || bArr == null || bArr.length <= 0)) {
                            score = 1;
                        }
                        integer = score;
                    } else {
                        integer = 0;
                    }
                }
                hashMap.put(token, integer);
            }
            return integer.intValue();
        }

        @Override
        public final int compare(Object o1, Object o2) {
            Puff.Token token = (Puff.Token) o1;
            Puff.Token token2 = (Puff.Token) o2;
            int cacheScore = getCacheScore(token);
            int cacheScore2 = getCacheScore(token2);
            // A higher score sorts first: scores (1, 0) give 0 - 1 = -1, placing o1 before o2.
            if (cacheScore == cacheScore2) {
                return 0;
            }
            return cacheScore2 - cacheScore;
        }
    }
}
