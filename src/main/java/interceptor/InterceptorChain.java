/*
 * Runs an upload task through an ordered list of interceptors, one stage per proceed call. Each
 * interceptor's intercept receives this chain and calls proceed again to reach the next stage, so
 * index is shared mutable state that advances once per call and ties the chain to a single run.
 * Command tasks do not step: every interceptor gets onHandleCommand and a placeholder response is
 * returned. A stage's failure is turned into a response through that stage's onError, except
 * FileExistsException, which is rethrown.
 */
package interceptor;

import android.text.TextUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffUploadTask;
import com.renvozo.puff.error.FileExistsException;
import com.renvozo.puff.interceptor.PuffCommand;
import upload2.PuffFileUtils;
import upload2.PuffStatistics;
import app.log2.PuffLogger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *  拦截器链
 */
public final class InterceptorChain {
    /**
     * Position of the next interceptor. It is advanced before the interceptor runs, so a nested
     * proceed reaches the following one.
     */
    public int index = 0;// 当前拦截器下标
    /**
     * Raw list whose elements are cast to PuffInterceptor when used.
     */
    public final ArrayList interceptors;// 拦截链
    public final PuffUploadTask task;// 上传任务

    public InterceptorChain(ArrayList handlers, PuffUploadTask taskIn) {
        this.task = taskIn;
        this.interceptors = handlers;
    }

    public final Puff.PuffResponse proceed(PuffUploadTask task) throws Exception {

        // Calling proceed past the last entry counts as a broken chain and fails hard instead of
        // returning a response.
        if (interceptors.size() <= index) {
            PuffLogger.error(
                    "proceed fail. mInterceptors.size()=" + interceptors.size() + ",mCurrentIndex=" +
                            index);
            throw new AssertionError();
        }

        // The code 9999 response is only a marker, because a command uploads nothing.
        if (task.bean instanceof PuffCommand){ // 指令任务交给所有拦截器处理
            goPuffCommandHandleChain(interceptors, (PuffCommand)task.bean);
            Puff.PuffError puffError = new Puff.PuffError("pullCall", "You can ignore this message.", 9999);
            return new Puff.PuffResponse(puffError);
        }else {
            ArrayList chain = this.interceptors;
            int currentIndex = this.index;
            this.index = currentIndex + 1;

            PuffInterceptor interceptor = (PuffInterceptor) chain.get(currentIndex);
            String taskLocation = task.bean.resource.getLocation();
            PuffStatistics statistics;
            if (interceptor != null) {
                PuffLogger.debugFormat(
                        "【%s】执行环节: %s",
                        new Object[]{taskLocation, interceptor.getClass().getSimpleName()}
                );
                try {
                    // The interceptor normally calls proceed itself, so this returns whatever the
                    // rest of the chain produced.
                    return interceptor.intercept(this);
                } catch (FileExistsException e) {
                    // Rethrown so the caller gets the file-exists condition itself instead of a
                    // generic error response.
                    throw e;
                } catch (Throwable error) {
                    PuffLogger.error(error);
                    try {
                        // The stage's own error mapping wins. Only when it yields null is a code-1
                        // error built, using the throwable's message if it has one and the
                        // formatted log otherwise.
                        Puff.PuffResponse onError = interceptor.onError(error);
                        if (onError != null) return onError;
                        String formatErrorLog;
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            formatErrorLog = error.getMessage();
                        } else {
                            formatErrorLog = PuffFileUtils.formatErrorLog(error);
                        }
                        return new Puff.PuffResponse(
                                new Puff.PuffError(
                                        interceptor.getName(),
                                        "PuffChain.goPuffChain() response is null :  " + formatErrorLog,
                                        1
                                )
                        );
                    } catch (Throwable th) {
                        // Reached when onError itself throws; the secondary throwable's text is
                        // reported under the same stage name.
                        String formatErrorLog2;
                        if (!TextUtils.isEmpty(th.getMessage())) {

                            formatErrorLog2 = th.getMessage();
                        } else {
                            formatErrorLog2 = PuffFileUtils.formatErrorLog(th);
                        }
                        return new Puff.PuffResponse(
                                new Puff.PuffError(
                                        interceptor.getName(),
                                        "PuffChain.goPuffChain() error:  " + formatErrorLog2,
                                        1
                                )
                        );
                    }
                }
            } else {
                // A null entry ends the chain with a null response. The recorded progress is the
                // consumed slot over the total, e.g. "2/4" when the third of four entries is null.
                statistics = task.statistics;
                if (statistics != null) {
                    statistics.errorMessage =
                            "goPuffChain() but interceptor is null.Will return no response!Progress:" + (
                                    this.index - 1) + "/" + this.interceptors.size();
                }
            }
            return null;
        }
    }

    private void goPuffCommandHandleChain(
            ArrayList puffInterceptors,
            PuffCommand puffCommand
    ) {
        PuffLogger.debug("goPuffCommandHandleChain interceptors size=" + puffInterceptors.size());
        Iterator<PuffInterceptor> iterator = puffInterceptors.iterator();
        // Interceptors see the command in list order, whatever index is; one that throws stops the
        // rest, and the exception propagates out of proceed.
        while (iterator.hasNext()) {
            PuffInterceptor puffInterceptor = iterator.next();
            puffInterceptor.onHandleCommand(this, puffCommand);
        }
    }
}
