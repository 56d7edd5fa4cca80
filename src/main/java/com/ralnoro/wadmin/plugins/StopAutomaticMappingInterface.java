package com.ralnoro.wadmin.plugins;

/**
 * A transform whose columns are not mapped automatically when it is linked.
 */
public interface StopAutomaticMappingInterface extends TransformInterface {
}
