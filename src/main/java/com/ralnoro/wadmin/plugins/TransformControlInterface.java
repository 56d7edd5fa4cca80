package com.ralnoro.wadmin.plugins;

/**
 * A transform that controls the flow of a job (for example a return-code check) instead of moving data.
 */
public interface TransformControlInterface extends TransformInterface {
}
