/*
 * Ties a coroutine Job to a lifecycle so that work started for a screen stops when the lifecycle
 * owner is destroyed.
 */
package app.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlinx.coroutines.Job;

/**
 * Cancels the job on ON_DESTROY only. Other events do nothing.
 */
public final class JobCancelObserver implements LifecycleEventObserver {
    public final Job job;

    public JobCancelObserver(Job job) {
        this.job = job;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // A null cause makes the job cancel with a default CancellationException.
            job.cancel(null);
        }
    }
}
