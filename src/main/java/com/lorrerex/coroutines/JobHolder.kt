package com.lorrerex.coroutines

import kotlinx.coroutines.Job

class JobHolder : JobProvider {
    private var job: Job? = null

    /**
     * Retrieves the Job reference if still valid or creates a new Job reference
     * otherwise.
     */
    override fun currentJob(): Job {
        // A missing or cancelled job is replaced, so the returned job is never cancelled at the
        // time of return.
        if (job?.isCancelled != false) {
            job = Job()
        }
        return job!!
    }
}
