/* Stand-in for the metadata client library: the class of the jobs the repository hands out
   (objects of type Job are instances of it). A JobImpl made with new stands for the job whose
   id is then set. */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.Job;

/**
 * A job as read from or made in a store.
 */
public class JobImpl extends Job {

    public JobImpl() {
    }
}
