package com.ralnoro.wadmin.plugins;

/**
 * A transform that is not listed in the Process Library and cannot be deleted on its own.
 */
public interface TransformHiddenInterface extends TransformInterface {
}
