/*
 * Final stage of the upload chain. It rejects the task if the file is larger than the upload
 * offset limit of the current server. Otherwise it hands the task to the upload engine an earlier
 * stage stored in task.strategy and returns that engine's response unchanged. Step and
 * elapsed-time entries are added to the task statistics around the upload.
 */
package interceptor;

import android.text.format.Formatter;

import app.AppContextHolder;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffUploadTask;
import com.renvozo.puff.error.UploadException;
import com.renvozo.puff.interceptor.PuffCommand;
import app.upload2.UploadEngine;
import upload2.PuffFileUtils;
import upload2.PuffStatistics;
import error.DeviceIdInfo;
import app.log2.PuffLogger;

public final class ExecuteUploadInterceptor implements PuffInterceptor {
    @Override
    public final String getName() {
        return "ExecuteUpload";
    }

    @Override
    public final void onHandleCommand(InterceptorChain rootChain, PuffCommand command) {
        PuffLogger.debug("onHandleCommand ExecuteUpload.java");
    }


    /**
     * 错误处理
     */
    @Override
    public final Puff.PuffResponse onError(Throwable throwable) {
        // Any throwable from intercept is reported with this fixed step and code -4001, with the
        // formatted throwable appended to the message.
        Puff.PuffError puffError = new Puff.PuffError(
                "upload",
                "Some error have occurred when we upload. msg: " + PuffFileUtils.formatErrorLog(throwable),
                -4001
        );
        return new Puff.PuffResponse(puffError);
    }

    @Override
    public final Puff.PuffResponse intercept(InterceptorChain chain) throws Exception {
        PuffLogger.debug("ExecuteUpload start");
        long startTime = System.currentTimeMillis();
        PuffUploadTask task = chain.task;
        UploadEngine uploader = task.strategy;
        PuffStatistics statistics = task.statistics;

        statistics.addStep(new DeviceIdInfo("ExecuteUpload.onIntercept()"));
        // The engine is stored by the uploader-preparation stage; without it the exception leaves
        // through the chain, which turns it into this class's onError response.
        if (uploader == null) throw new UploadException("uploader is null");
        long uploadSize = task.bean.fileSize;
        Puff.Token token = task.getCurrentServer();// 获取token
        /**
         * offset  文件大小限制
         */
        long offset = 0;
        if (token != null && token.server != null) offset = token.server.uploadOffset;
        // An offset of zero or less means no limit. For example, offset 1048576 with a
        // 2097152-byte file returns error -20005 and nothing is uploaded.
        if (offset > 0 && offset < uploadSize) {
            Puff.PuffError error = new Puff.PuffError("upload", "file size large than limit " + Formatter.formatFileSize(
                    AppContextHolder.context, offset
            ), -20005);
            return new Puff.PuffResponse(error);
        }

        Puff.PuffResponse response = uploader.upload(task);
        // The time entry is only recorded when upload returns normally; an exception skips it.
        long costTime = System.currentTimeMillis() - startTime;
        statistics.addStepTime(new DeviceIdInfo("ExecuteUpload.onIntercept() :【 " + costTime + " 】"));
        return response;
    }
}
