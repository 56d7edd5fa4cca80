package com.ralnoro.wadmin.run;

/**
 * A run of a job from the job editor. While a job diagram shows a run, its step nodes show how
 * the run went instead of whether the steps are complete.
 */
public class RunModel {

    /** A new run. */
    public RunModel() {
    }
}
