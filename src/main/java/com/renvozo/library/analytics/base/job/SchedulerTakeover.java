/*
 * Lets a buffering scheduler pass its queued work to a real scheduler.
 */
package com.renvozo.library.analytics.base.job;

interface SchedulerTakeover {
    void takeOver(JobScheduler scheduler);
}
