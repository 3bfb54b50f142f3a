/*
 * Keeps one coroutine job for each lifecycle owner, stored under the key KeyUtils.keyOf returns
 * for it, in a static map created on the first call. A newly made job gets an observer on the
 * owner's lifecycle that cancels it on destroy. The method is synchronized, so two calls for the
 * same owner cannot both create a job.
 */
package com.library.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import core.common.util.KeyUtils;

import e.e.g_2;

import j.a.e2;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;

public final class LifecycleJob {
    /**
     * Stays null until the first getOrCreateJob call creates it.
     */
    public static g_2<String, Job> jobs;
    public static final LifecycleJob instance = new LifecycleJob();

    // Returns the job bound to the owner, creating one that is cancelled when the owner is destroyed.
    public final synchronized Job getOrCreateJob(final LifecycleOwner lifecycleOwner) {
        Job job;
        g_2<String, Job> jobMap = jobs;
        if (jobMap == null) {
            jobMap = new g_2<>();
            jobs = jobMap;
        }
        String key = KeyUtils.keyOf(lifecycleOwner);
        Job existingJob = jobMap.get(key);
        if (existingJob == null) {
            // A fresh job is made only when the key has no entry, so repeated calls for one owner
            // return the same job.
            final CompletableJob newJob = e2.b(null, 1, null);
            job = newJob;
            lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {

                @Override
                public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // The job is cancelled with no cause.
                        Job.DefaultImpls.cancel$default(newJob, null, 1, null);
                    }
                }
            });
            // The job is stored only after its cancelling observer is registered.
            jobMap.put(key, job);
        } else {
            job = existingJob;
        }
        return job;
    }
}
