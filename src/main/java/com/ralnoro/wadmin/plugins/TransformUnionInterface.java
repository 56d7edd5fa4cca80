package com.ralnoro.wadmin.plugins;

/**
 * A transform that unites several sources into one target.
 */
public interface TransformUnionInterface extends TransformInterface {
}
