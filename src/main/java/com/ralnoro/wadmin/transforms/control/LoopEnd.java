package com.ralnoro.wadmin.transforms.control;

import com.ralnoro.wadmin.plugins.TransformControlInterface;

/**
 * A control transform that ends a loop: the job whose iterations it closes is dropped on its
 * input template. The process designer accepts a job on the input template of such a transform.
 */
public interface LoopEnd extends TransformControlInterface {
}
