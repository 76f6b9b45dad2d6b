package app.upload;

import com.renvozo.puff.PuffBean;

import app.log2.PuffLogger;
import upload2.PuffStatistics;

/**
 * Writes a block upload's statistics, as they stand when it starts, to the upload log.
 */
public final class ReportStatTask implements Runnable {
    public final PuffStatistics statistics;
    public final PuffBean bean;

    public ReportStatTask(PuffStatistics statistics, PuffBean bean) {
        this.statistics = statistics;
        this.bean = bean;
    }

    @Override
    public void run() {
        PuffLogger.debug("block upload of " + bean.getFileKey() + ": " + statistics.copy().toJson());
    }
}
