package com.ralnoro.wadmin.transforms.control;

import com.ralnoro.wadmin.plugins.TransformControlInterface;

/**
 * A control transform that starts a loop: the job dropped on its output template runs once per
 * iteration. The process designer accepts a job on the output template of such a transform only.
 */
public interface Loop extends TransformControlInterface {
}
