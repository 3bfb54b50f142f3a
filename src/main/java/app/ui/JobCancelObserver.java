package app.ui;

import app.common.AdUtils;

/**
 * Passes the job to AdUtils.cancelJob on ON_DESTROY only. Other events do nothing.
 */
public final class JobCancelObserver implements c.n.j_2 {
    public final g.a.r job;

    public JobCancelObserver(g.a.r job) {
        this.job = job;
    }

    @Override
    public final void c(c.n.l owner, c.n.h_2.a event) {
        g.a.r job = this.job;
        if (event == c.n.h_2.a.ON_DESTROY) {
            AdUtils.cancelJob(job, null, 1, null);
        }
    }
}
