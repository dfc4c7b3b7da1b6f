package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Stand-in for Firebase datatransport's upload job (it sends telemetry to Google): the job has
 * nothing to upload here and finishes at once.
 */
public class JobInfoSchedulerService extends JobService {
    public static int state;

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
